/*
 * Binds the views of the error alert layout to typed fields. inflate builds the view tree, adds it
 * to the parent only when asked, then passes the root to bind. bind finds each required child by
 * id and returns a binding, or throws naming the first child it could not find. Each field is
 * final and set once by the constructor, so a binding stays tied to one view tree.
 */
package com.dranerio.gamesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranerio.gamesdk.R;

/**
 * Holds the views of dialog_error_alert: the error title and the confirm button.
 */
public final class DialogErrorAlertBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnConfirm;

  @NonNull
  public final TextView tvTitle;

  public DialogErrorAlertBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnConfirm,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root gets no layout params from a parent and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.dialog_error_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorAlertBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its value survives the break and reaches the error
    // message.
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      id = R.id.btnConfirm;
      ImageView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new DialogErrorAlertBinding((ConstraintLayout) rootView, btnConfirm, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
