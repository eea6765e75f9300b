/*
 * Binds the four child views of dialog_game_exit to final fields; unlike the other dialog bindings
 * in this package, its two actions are Buttons, not ImageViews. inflate builds the layout and
 * passes the root to bind, which checks each required id in order and returns a full binding or
 * throws, naming the first id not found.
 */
package com.dranerio.gamesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranerio.gamesdk.R;

/**
 * Holds the views of dialog_game_exit: title, countdown and the confirm and cancel buttons.
 */
public final class DialogGameExitBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextView tvDownTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views without checks; bind or inflate give a binding whose views were all found.
   */
  public DialogGameExitBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull TextView tvDownTime, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvDownTime = tvDownTime;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGameExitBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGameExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.dialog_game_exit, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGameExitBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      // If only tvTitle is missing, the first three lookups pass and the error names tvTitle.
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      // A view with this id that is not a Button fails at this assignment with a
      // ClassCastException, not the missing-view error.
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tvDownTime;
      TextView tvDownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDownTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new DialogGameExitBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          tvDownTime, tvTitle);
    }
    // Reached only through a break out of the labelled block; getResourceName gives the id's
    // package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
