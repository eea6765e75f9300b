/*
 * Binds the item_main_game layout, exposing the root ConstraintLayout as contentView alongside
 * ivBg, ivGame, ivGameLabel and tvGameName. Inflation goes through bind, which checks the four
 * children in order and builds the binding only when all are found; otherwise it throws, naming
 * the first absent view. Its fields match ItemMainCdkBinding, but the two are separate types tied
 * to different layouts.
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

public final class ItemMainGameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias for the root view, not a child found by ID.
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

  private ItemMainGameBinding(@NonNull ConstraintLayout rootView,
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
  public static ItemMainGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, if any, only supplies layout params, and
    // the flag below does the attaching.
    View root = inflater.inflate(R.layout.item_main_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainGameBinding bind(@NonNull View rootView) {
    ConstraintLayout contentView = (ConstraintLayout) rootView;

    int id;
    // The shared id variable is what makes the error specific: it holds the ID of the lookup in
    // progress. For example, if ivBg is found but ivGame is not, the break leaves R.id.ivGame
    // behind and that view is reported.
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

      return new ItemMainGameBinding((ConstraintLayout) rootView, contentView, ivBg, ivGame,
          ivGameLabel, tvGameName);
    }
    // Converts the int ID to its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
