/*
 * Binds the item_recommend_cdk_host layout, whose only tracked view is its FrameLayout root; no
 * children are looked up. bind rejects a null root with a NullPointerException. Otherwise it casts
 * the root to FrameLayout, so a root of another type throws a ClassCastException.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;

public final class ItemRecommendCdkHostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ItemRecommendCdkHostBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendCdkHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendCdkHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout params, and the flag controls
    // attaching.
    View root = inflater.inflate(R.layout.item_recommend_cdk_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendCdkHostBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-ID path, so null is the only case checked before
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemRecommendCdkHostBinding((FrameLayout) rootView);
  }
}
