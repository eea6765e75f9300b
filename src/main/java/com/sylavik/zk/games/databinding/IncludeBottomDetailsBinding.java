/*
 * Binds the include_bottom_details layout, whose root ConstraintLayout doubles as clBottom, and
 * exposes the two key-hint text views. bind first takes the root as clBottom, then looks up
 * tv_a_key_hint and tv_b_key_hint. It returns a binding only when both exist and otherwise throws
 * with the missing view's resource name.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;

public final class IncludeBottomDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot(), not a separate child.
   */
  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final TextView tvAKeyHint;

  @NonNull
  public final TextView tvBKeyHint;

  private IncludeBottomDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull TextView tvAKeyHint,
      @NonNull TextView tvBKeyHint) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.tvAKeyHint = tvAKeyHint;
    this.tvBKeyHint = tvBKeyHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params here; attaching waits for the flag below.
    View root = inflater.inflate(R.layout.include_bottom_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomDetailsBinding bind(@NonNull View rootView) {
    // The root cast happens before any lookup, so a root that is not a ConstraintLayout fails here
    // with a ClassCastException rather than with the missing-view error.
    ConstraintLayout clBottom = (ConstraintLayout) rootView;

    int id;
    missingId: {
      // tv_a_key_hint is checked before tv_b_key_hint, so if both are absent only tv_a_key_hint is
      // reported.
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

      return new IncludeBottomDetailsBinding((ConstraintLayout) rootView, clBottom, tvAKeyHint,
          tvBKeyHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
