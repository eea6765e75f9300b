/*
 * Binds the item_archive_game_list layout, exposing the root as clContent plus an inner
 * ConstraintLayout and three text views. bind takes the root as clContent, then finds the four
 * children in a fixed order. A binding is created only when all four are found; otherwise a
 * NullPointerException names the first missing ID.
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

public final class ItemArchiveGameListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself, also returned by getRoot(); both names point at one view.
   */
  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clContentView;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvTitle;

  private ItemArchiveGameListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clContentView,
      @NonNull TextView tvDes, @NonNull TextView tvLevel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.clContentView = clContentView;
    this.tvDes = tvDes;
    this.tvLevel = tvLevel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchiveGameListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchiveGameListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent, when given, only supplies layout params, and the flag below
    // decides attachment.
    View root = inflater.inflate(R.layout.item_archive_game_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchiveGameListBinding bind(@NonNull View rootView) {
    ConstraintLayout clContent = (ConstraintLayout) rootView;

    int id;
    // Lookups go clContentView, tvDes, tvLevel, tvTitle. If, for example, tvDes and tvTitle are
    // both absent, the break happens at tvDes with id equal to R.id.tvDes, and only that ID is
    // reported.
    missingId: {
      id = R.id.clContentView;
      ConstraintLayout clContentView = ViewBindings.findChildViewById(rootView, id);
      if (clContentView == null) {
        break missingId;
      }

      id = R.id.tvDes;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast again here, but it is the same object already held as clContent.
      return new ItemArchiveGameListBinding((ConstraintLayout) rootView, clContent, clContentView,
          tvDes, tvLevel, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
