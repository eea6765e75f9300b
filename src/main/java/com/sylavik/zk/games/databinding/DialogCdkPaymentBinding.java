/*
 * Wraps the dialog_cdk_payment layout so callers reach its cancel button and its two text views
 * through fields instead of repeated lookups. Both inflate overloads end in bind, which finds
 * every required child once and builds the binding only when all are present. The finished object
 * only holds references to views inside the inflated root, so callers show getRoot() and then work
 * through the public fields.
 */
package com.sylavik.zk.games.databinding;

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

import com.sylavik.zk.games.R;

public final class DialogCdkPaymentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only after each lookup has returned a non-null view.
   */
  private DialogCdkPaymentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull TextView tvMsg, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCdkPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCdkPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so parent, when given, only supplies layout params;
    // attaching happens separately in the next step.
    View root = inflater.inflate(R.layout.dialog_cdk_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCdkPaymentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the failing view's ID. The lookups run btn_cancel, tv_msg, tv_title, so if tv_msg
    // and tv_title are both absent the message names only tv_msg.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogCdkPaymentBinding((ConstraintLayout) rootView, btnCancel, tvMsg, tvTitle);
    }
    // getResourceName turns the numeric ID into its package:id/name form so the exception text is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
