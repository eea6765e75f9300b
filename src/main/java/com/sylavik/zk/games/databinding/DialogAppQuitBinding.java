/*
 * Gives typed access to the views of the quit dialog layout. Either inflate overload creates the
 * layout and passes its root to bind. bind looks up each child view by id, throws a
 * NullPointerException naming the first id it cannot find, and otherwise wraps the root and the
 * five views in one immutable instance. Callers then reach the views through the public final
 * fields and the root through getRoot.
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
 * Holds the views of dialog_app_quit: the question with its two buttons in llQuit, and the
 * progress shown after confirm.
 */
public final class DialogAppQuitBinding implements ViewBinding {
  /**
   * The same view that bind received, kept under its layout type so getRoot can return it without
   * a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnQuitCancel;

  @NonNull
  public final Button btnQuitConfirm;

  @NonNull
  public final LinearLayout llQuit;

  @NonNull
  public final ProgressBar progressQuit;

  @NonNull
  public final TextView tvQuitText;

  /**
   * Private, so an instance exists only after bind has found every view; each field is final and
   * is set once here.
   */
  private DialogAppQuitBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnQuitCancel,
      @NonNull Button btnQuitConfirm, @NonNull LinearLayout llQuit,
      @NonNull ProgressBar progressQuit, @NonNull TextView tvQuitText) {
    this.rootView = rootView;
    this.btnQuitCancel = btnQuitCancel;
    this.btnQuitConfirm = btnQuitConfirm;
    this.llQuit = llQuit;
    this.progressQuit = progressQuit;
    this.tvQuitText = tvQuitText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppQuitBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes of the layout's root element produce no layout
    // params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppQuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.dialog_app_quit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppQuitBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that the code after a break can still read the id
    // whose lookup failed.
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      id = R.id.btnQuitCancel;
      Button btnQuitCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnQuitCancel == null) {
        break missingId;
      }

      id = R.id.btnQuitConfirm;
      Button btnQuitConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnQuitConfirm == null) {
        break missingId;
      }

      id = R.id.llQuit;
      LinearLayout llQuit = ViewBindings.findChildViewById(rootView, id);
      if (llQuit == null) {
        break missingId;
      }

      id = R.id.progressQuit;
      ProgressBar progressQuit = ViewBindings.findChildViewById(rootView, id);
      if (progressQuit == null) {
        break missingId;
      }

      id = R.id.tvQuitText;
      TextView tvQuitText = ViewBindings.findChildViewById(rootView, id);
      if (tvQuitText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new DialogAppQuitBinding((ConstraintLayout) rootView, btnQuitCancel, btnQuitConfirm,
          llQuit, progressQuit, tvQuitText);
    }
    // Reached only through a break. For example, if both buttons are found but llQuit is absent,
    // id is R.id.llQuit and the message ends with its resource name, of the form
    // package:id/llQuit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
