/*
 * Binds the item_main_cdk layout, exposing its root as contentView together with three image views
 * and a name text view. Each inflate overload ends in bind, which treats the root as contentView.
 * It then finds ivBg, ivGame, ivGameLabel and tvGameName in that order and returns a binding only
 * if every one of them exists.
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

public final class ItemMainCdkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView, so changes made through either name affect one object.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivGame;

  @NonNull
  public final ImageView ivGameLabel;

  @NonNull
  public final TextView tvGameName;

  private ItemMainCdkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull ImageView ivBg, @NonNull ImageView ivGame,
      @NonNull ImageView ivGameLabel, @NonNull TextView tvGameName) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.ivBg = ivBg;
    this.ivGame = ivGame;
    this.ivGameLabel = ivGameLabel;
    this.tvGameName = tvGameName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainCdkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no container layout params and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainCdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_main_cdk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainCdkBinding bind(@NonNull View rootView) {
    // The cast precedes the lookups, so a root of another type fails with a ClassCastException
    // before any missing-view check.
    ConstraintLayout contentView = (ConstraintLayout) rootView;

    int id;
    // Each step stores the ID before searching, and a null result breaks out with that ID. For a
    // layout lacking both ivGameLabel and tvGameName, the exception therefore names only
    // ivGameLabel.
    missingId: {
      id = R.id.ivBg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.ivGame;
      ImageView ivGame = ViewBindings.findChildViewById(rootView, id);
      if (ivGame == null) {
        break missingId;
      }

      id = R.id.ivGameLabel;
      ImageView ivGameLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivGameLabel == null) {
        break missingId;
      }

      id = R.id.tvGameName;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      return new ItemMainCdkBinding((ConstraintLayout) rootView, contentView, ivBg, ivGame,
          ivGameLabel, tvGameName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
