/*
 * Binds the item_trial_play_entrance layout: the root ConstraintLayout serves as contentView, and
 * the single child ivTrialPlay is found by ID. bind makes that one lookup and throws a
 * NullPointerException naming ivTrialPlay if it is absent. Otherwise it returns a binding that
 * holds the root twice, as rootView and as contentView.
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

public final class ItemTrialPlayEntranceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root returned by getRoot().
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final ImageView ivTrialPlay;

  private ItemTrialPlayEntranceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentView, @NonNull ImageView ivTrialPlay) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.ivTrialPlay = ivTrialPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTrialPlayEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTrialPlayEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_trial_play_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTrialPlayEntranceBinding bind(@NonNull View rootView) {
    // The cast happens before the lookup, so a wrong root type fails with a ClassCastException
    // first.
    ConstraintLayout contentView = (ConstraintLayout) rootView;

    int id;
    // With one lookup, the labeled block still gives the same error path as the other bindings; id
    // can only be R.id.ivTrialPlay when the error path is reached.
    missingId: {
      id = R.id.ivTrialPlay;
      ImageView ivTrialPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivTrialPlay == null) {
        break missingId;
      }

      return new ItemTrialPlayEntranceBinding((ConstraintLayout) rootView, contentView,
          ivTrialPlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
