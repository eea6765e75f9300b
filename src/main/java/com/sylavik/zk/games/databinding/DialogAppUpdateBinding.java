/*
 * Gives typed access to the views of the update dialog layout. Both inflate overloads end in bind,
 * which finds the eight child views by id in a fixed order. bind throws a NullPointerException
 * naming the first view it cannot find, and otherwise builds one immutable instance holding the
 * root and all eight views. The class sets no view state itself; callers read and change the views
 * through the public final fields.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;

/**
 * Holds the views of dialog_app_update: version and notes, the button row and the download
 * progress row.
 */
public final class DialogAppUpdateBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as a ConstraintLayout so getRoot returns the layout type
   * directly.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnUpdateCancel;

  @NonNull
  public final Button btnUpdateConfirm;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llUpdateBtn;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvUpdateText;

  @NonNull
  public final TextView tvVersionText;

  /**
   * Takes views that bind has already checked for null and checks nothing again; the constructor
   * is private, so bind is its only caller.
   */
  private DialogAppUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnUpdateCancel, @NonNull Button btnUpdateConfirm,
      @NonNull LinearLayout llProgress, @NonNull LinearLayout llUpdateBtn,
      @NonNull ProgressBar progressDownload, @NonNull TextView tvProgress,
      @NonNull TextView tvUpdateText, @NonNull TextView tvVersionText) {
    this.rootView = rootView;
    this.btnUpdateCancel = btnUpdateCancel;
    this.btnUpdateConfirm = btnUpdateConfirm;
    this.llProgress = llProgress;
    this.llUpdateBtn = llUpdateBtn;
    this.progressDownload = progressDownload;
    this.tvProgress = tvProgress;
    this.tvUpdateText = tvUpdateText;
    this.tvVersionText = tvVersionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, nothing is attached, and the root's
    // layout_ attributes yield no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.dialog_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppUpdateBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so on a break it names the view just searched for.
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      id = R.id.btnUpdateCancel;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when no view has the id.
      Button btnUpdateCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateCancel == null) {
        break missingId;
      }

      id = R.id.btnUpdateConfirm;
      Button btnUpdateConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateConfirm == null) {
        break missingId;
      }

      // The two LinearLayout rows are required like every other view; a missing row ends bind just
      // as a missing button does.
      id = R.id.llProgress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.llUpdateBtn;
      LinearLayout llUpdateBtn = ViewBindings.findChildViewById(rootView, id);
      if (llUpdateBtn == null) {
        break missingId;
      }

      id = R.id.progressDownload;
      ProgressBar progressDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressDownload == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tvUpdateText;
      TextView tvUpdateText = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateText == null) {
        break missingId;
      }

      id = R.id.tvVersionText;
      TextView tvVersionText = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new DialogAppUpdateBinding((ConstraintLayout) rootView, btnUpdateCancel,
          btnUpdateConfirm, llProgress, llUpdateBtn, progressDownload, tvProgress, tvUpdateText,
          tvVersionText);
    }
    // For example, if every view up to tvUpdateText is found but tvVersionText is missing, id is
    // R.id.tvVersionText and the message names that entry. getResourceName itself throws
    // Resources.NotFoundException if id is not a resource of the app.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
