/*
 * Binds the item_try_play layout, exposing the root ConstraintLayout as contentViewTryPlay and an
 * inner ConstraintLayout, clTryPlay, found by ID. bind looks up clTryPlay first and only then
 * takes the root. A missing clTryPlay therefore produces the missing-view error before any cast of
 * the root.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;

public final class ItemTryPlayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A descendant found by ID, distinct from contentViewTryPlay, which is the root.
   */
  @NonNull
  public final ConstraintLayout clTryPlay;

  @NonNull
  public final ConstraintLayout contentViewTryPlay;

  private ItemTryPlayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTryPlay, @NonNull ConstraintLayout contentViewTryPlay) {
    this.rootView = rootView;
    this.clTryPlay = clTryPlay;
    this.contentViewTryPlay = contentViewTryPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTryPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTryPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the flag below decides attachment.
    View root = inflater.inflate(R.layout.item_try_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTryPlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clTryPlay;
      ConstraintLayout clTryPlay = ViewBindings.findChildViewById(rootView, id);
      if (clTryPlay == null) {
        break missingId;
      }

      // Unlike the other item bindings, the root is cast after the lookup, so a missing clTryPlay
      // is reported even when the root is not a ConstraintLayout.
      ConstraintLayout contentViewTryPlay = (ConstraintLayout) rootView;

      return new ItemTryPlayBinding((ConstraintLayout) rootView, clTryPlay, contentViewTryPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
