/*
 * Binds the activity_vir_control layout to one object. inflate builds the tree from the layout
 * resource and passes its root to bind, which looks up eight children by id in a fixed order: a
 * ConstraintLayout, two ImageViews, a RecyclerViewTV, three TextViews and a plain View. Only when
 * all eight are found does bind cast the root to ConstraintLayout and call the private
 * constructor. Callers then reach each view through a final field and display getRoot.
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

public final class ActivityVirControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivVirConnBg;

  /**
   * Declared as RecyclerViewTV, so only that class or a subclass under R.id.recycler satisfies
   * bind.
   */
  @NonNull
  public final RecyclerViewTV recycler;

  /**
   * tvAKeyHint and tvBKeyHint are bound from the ids tv_a_key_hint and tv_b_key_hint.
   */
  @NonNull
  public final TextView tvAKeyHint;

  @NonNull
  public final TextView tvBKeyHint;

  @NonNull
  public final TextView tvCurrentDeviceTitle;

  @NonNull
  public final View viewLine;

  /**
   * Private, so only bind creates instances, after all eight lookups have succeeded.
   */
  private ActivityVirControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull ImageView ivQrCode,
      @NonNull ImageView ivVirConnBg, @NonNull RecyclerViewTV recycler,
      @NonNull TextView tvAKeyHint, @NonNull TextView tvBKeyHint,
      @NonNull TextView tvCurrentDeviceTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.ivQrCode = ivQrCode;
    this.ivVirConnBg = ivVirConnBg;
    this.recycler = recycler;
    this.tvAKeyHint = tvAKeyHint;
    this.tvBKeyHint = tvBKeyHint;
    this.tvCurrentDeviceTitle = tvCurrentDeviceTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVirControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVirControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root for bind, with parent only
    // supplying layout params. With attachToParent true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.activity_vir_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVirControlBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.ivVirConnBg;
      ImageView ivVirConnBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVirConnBg == null) {
        break missingId;
      }

      id = R.id.recycler;
      // The lookup result is cast to RecyclerViewTV on this assignment, so another class under
      // this id throws ClassCastException rather than the missing-view error.
      RecyclerViewTV recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.tv_a_key_hint;
      TextView tvAKeyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAKeyHint == null) {
        break missingId;
      }

      id = R.id.tv_b_key_hint;
      TextView tvBKeyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBKeyHint == null) {
        break missingId;
      }

      id = R.id.tvCurrentDeviceTitle;
      TextView tvCurrentDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDeviceTitle == null) {
        break missingId;
      }

      // Checked last, so viewLine is named in the message only when all seven earlier views were
      // found.
      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top view is not a
      // ConstraintLayout, even with all eight children present.
      return new ActivityVirControlBinding((ConstraintLayout) rootView, clBottom, ivQrCode,
          ivVirConnBg, recycler, tvAKeyHint, tvBKeyHint, tvCurrentDeviceTitle, viewLine);
    }
    // Names only the first view not found, in lookup order, as a full resource name such as
    // "com.sylavik.zk.games:id/recycler".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
