/*
 * Binds the fragment_game_list layout, exposing its two image views and the RecyclerViewTV data
 * list. Both inflate overloads end in bind, which finds the three children by ID. It either
 * returns a complete binding or throws, naming the first view it could not find.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.weiget.recyclerView.RecyclerViewTV;

public final class FragmentGameListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBgHead;

  @NonNull
  public final ImageView ivNoMore;

  @NonNull
  public final RecyclerViewTV rvData;

  /**
   * Every argument comes from bind after a successful lookup, so no field is ever null.
   */
  private FragmentGameListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBgHead,
      @NonNull ImageView ivNoMore, @NonNull RecyclerViewTV rvData) {
    this.rootView = rootView;
    this.ivBgHead = ivBgHead;
    this.ivNoMore = ivNoMore;
    this.rvData = rvData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent shape the layout params without attaching; attaching is left to
    // the flag check below.
    View root = inflater.inflate(R.layout.fragment_game_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameListBinding bind(@NonNull View rootView) {
    int id;
    // The order is ivBgHead, ivNoMore, rvData, and id is set before each lookup. When one lookup
    // returns null, the break keeps that ID for the message. For example, a layout lacking both
    // ivNoMore and rvData is reported as missing ivNoMore.
    missingId: {
      id = R.id.ivBgHead;
      ImageView ivBgHead = ViewBindings.findChildViewById(rootView, id);
      if (ivBgHead == null) {
        break missingId;
      }

      id = R.id.ivNoMore;
      ImageView ivNoMore = ViewBindings.findChildViewById(rootView, id);
      if (ivNoMore == null) {
        break missingId;
      }

      id = R.id.rvData;
      RecyclerViewTV rvData = ViewBindings.findChildViewById(rootView, id);
      if (rvData == null) {
        break missingId;
      }

      // The root cast comes after all lookups, so a wrong root type is only noticed once every
      // child has been found.
      return new FragmentGameListBinding((ConstraintLayout) rootView, ivBgHead, ivNoMore, rvData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
