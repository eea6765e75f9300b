/*
 * Binds the activity_game_details layout. inflate builds the view tree and hands its root to bind,
 * which looks up 13 child views in declaration order. bind passes those views and the root to the
 * private constructor. If any lookup returns null, bind throws a NullPointerException naming that
 * view's resource id instead of returning, so a returned binding never has a null field. The root
 * is cast to ConstraintLayout, so the layout's top view must be one.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.weiget.recyclerView.RxRecyclerViewTV;

/**
 * Only bind creates instances, and the fields are final, so each binding stays tied to the single
 * view tree it was built from.
 */
public final class ActivityGameDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * As a ConstraintLayout Group, its visibility is applied to every view it references, so the
   * views it groups can be toggled together.
   */
  @NonNull
  public final Group groupVirConn;

  @NonNull
  public final ImageView ivGameBg;

  @NonNull
  public final ImageView ivGameEnter;

  @NonNull
  public final ImageView ivGameMore;

  @NonNull
  public final ImageView ivShadow;

  @NonNull
  public final ImageView ivVirConnBg;

  @NonNull
  public final ImageView ivVirConnQrcode;

  @NonNull
  public final RxRecyclerViewTV rvGameTag;

  @NonNull
  public final TextView tvAKeyHint;

  @NonNull
  public final TextView tvBKeyHint;

  @NonNull
  public final TextView tvGameDes;

  @NonNull
  public final TextView tvGameName;

  /**
   * Just stores references; bind has already confirmed that each one is non-null.
   */
  private ActivityGameDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull Group groupVirConn, @NonNull ImageView ivGameBg,
      @NonNull ImageView ivGameEnter, @NonNull ImageView ivGameMore, @NonNull ImageView ivShadow,
      @NonNull ImageView ivVirConnBg, @NonNull ImageView ivVirConnQrcode,
      @NonNull RxRecyclerViewTV rvGameTag, @NonNull TextView tvAKeyHint, @NonNull TextView tvBKeyHint,
      @NonNull TextView tvGameDes, @NonNull TextView tvGameName) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.groupVirConn = groupVirConn;
    this.ivGameBg = ivGameBg;
    this.ivGameEnter = ivGameEnter;
    this.ivGameMore = ivGameMore;
    this.ivShadow = ivShadow;
    this.ivVirConnBg = ivVirConnBg;
    this.ivVirConnQrcode = ivVirConnQrcode;
    this.rvGameTag = rvGameTag;
    this.tvAKeyHint = tvAKeyHint;
    this.tvBKeyHint = tvBKeyHint;
    this.tvGameDes = tvGameDes;
    this.tvGameName = tvGameName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Always the root passed to bind, cast to ConstraintLayout there.
    return rootView;
  }

  @NonNull
  public static ActivityGameDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the root gets no LayoutParams from a
    // container at this point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout's own root, not the parent, is what reaches
    // bind. The parent only provides LayoutParams.
    View root = inflater.inflate(R.layout.activity_game_details, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent here throws
      // before bind is called.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id is updated before every lookup, so on a break it names the view that failed. Lookups
    // follow field order, so the first missing view in that order is the one reported.
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.groupVirConn;
      Group groupVirConn = ViewBindings.findChildViewById(rootView, id);
      if (groupVirConn == null) {
        break missingId;
      }

      id = R.id.ivGameBg;
      ImageView ivGameBg = ViewBindings.findChildViewById(rootView, id);
      if (ivGameBg == null) {
        break missingId;
      }

      id = R.id.ivGameEnter;
      ImageView ivGameEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivGameEnter == null) {
        break missingId;
      }

      id = R.id.ivGameMore;
      ImageView ivGameMore = ViewBindings.findChildViewById(rootView, id);
      if (ivGameMore == null) {
        break missingId;
      }

      id = R.id.ivShadow;
      ImageView ivShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivShadow == null) {
        break missingId;
      }

      id = R.id.ivVirConnBg;
      ImageView ivVirConnBg = ViewBindings.findChildViewById(rootView, id);
      if (ivVirConnBg == null) {
        break missingId;
      }

      id = R.id.ivVirConnQrcode;
      ImageView ivVirConnQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivVirConnQrcode == null) {
        break missingId;
      }

      id = R.id.rvGameTag;
      RxRecyclerViewTV rvGameTag = ViewBindings.findChildViewById(rootView, id);
      if (rvGameTag == null) {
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

      id = R.id.tvGameDes;
      TextView tvGameDes = ViewBindings.findChildViewById(rootView, id);
      if (tvGameDes == null) {
        break missingId;
      }

      id = R.id.tvGameName;
      TextView tvGameName = ViewBindings.findChildViewById(rootView, id);
      if (tvGameName == null) {
        break missingId;
      }

      // Reached only if all 13 views were found. A root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new ActivityGameDetailsBinding((ConstraintLayout) rootView, clBottom, groupVirConn,
          ivGameBg, ivGameEnter, ivGameMore, ivShadow, ivVirConnBg, ivVirConnQrcode, rvGameTag,
          tvAKeyHint, tvBKeyHint, tvGameDes, tvGameName);
    }
    // Converts the stored id to its package:type/entry resource name so the message points at the
    // exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
