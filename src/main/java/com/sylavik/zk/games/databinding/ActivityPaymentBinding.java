/*
 * Binds the payment layout's views by id into final fields, found once at bind time. The
 * one-argument inflate passes a null parent to the three-argument one, which inflates
 * activity_payment and hands its root to bind. bind looks up seven children in a fixed order, from
 * ivQrCode to tvPayValue, and either builds the binding or throws NullPointerException naming the
 * first id not found. The root must be a ConstraintLayout, since bind casts it when building.
 */
package com.sylavik.zk.games.databinding;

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

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.weiget.recyclerView.RecyclerViewTV;

/**
 * Holds the views of activity_payment: the user row, the price list and the payment QR.
 */
public final class ActivityPaymentBinding implements ViewBinding {
  /**
   * The layout's own root; it is private, so callers reach it only through getRoot, typed as
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivVip;

  /**
   * findChildViewById is generic, so a view at R.id.recycler of another class passes the null
   * check and then fails the assignment with ClassCastException.
   */
  @NonNull
  public final RecyclerViewTV recycler;

  @NonNull
  public final TextView tvDateValue;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPastDueTime;

  @NonNull
  public final TextView tvPayValue;

  private ActivityPaymentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivQrCode,
      @NonNull ImageView ivVip, @NonNull RecyclerViewTV recycler, @NonNull TextView tvDateValue,
      @NonNull TextView tvName, @NonNull TextView tvPastDueTime, @NonNull TextView tvPayValue) {
    this.rootView = rootView;
    this.ivQrCode = ivQrCode;
    this.ivVip = ivVip;
    this.recycler = recycler;
    this.tvDateValue = tvDateValue;
    this.tvName = tvName;
    this.tvPastDueTime = tvPastDueTime;
    this.tvPayValue = tvPayValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is built without a parent's layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.activity_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing the exception comes with the root already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPaymentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerViewTV recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tvDateValue;
      TextView tvDateValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDateValue == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPastDueTime;
      TextView tvPastDueTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPastDueTime == null) {
        break missingId;
      }

      id = R.id.tvPayValue;
      TextView tvPayValue = ViewBindings.findChildViewById(rootView, id);
      if (tvPayValue == null) {
        break missingId;
      }

      // Reached only after all seven lookups found a view; the ConstraintLayout cast is done here,
      // last.
      return new ActivityPaymentBinding((ConstraintLayout) rootView, ivQrCode, ivVip, recycler,
          tvDateValue, tvName, tvPastDueTime, tvPayValue);
    }
    // getResourceName turns the numeric id into text of the form package:id/name, so a missing
    // tvName gives a message ending in id/tvName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
