/*
 * Binds the activity_main layout: 23 child views plus its ConstraintLayout root. inflate builds
 * the tree and passes the root to bind, which finds each view by id in declaration order. bind
 * constructs the binding only when every lookup succeeds; otherwise it throws a
 * NullPointerException with the resource name of the first view not found. Callers therefore
 * either get a binding whose fields are all non-null or an exception, never a partial binding.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.sylavik.zk.games.R;

/**
 * The constructor is private and every field final, so each instance is made once by bind and
 * keeps referring to the same view tree.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgShadow;

  @NonNull
  public final ConstraintLayout clCdk;

  @NonNull
  public final ConstraintLayout clCibnHead;

  @NonNull
  public final ConstraintLayout clMe;

  @NonNull
  public final ConstraintLayout clSteam;

  @NonNull
  public final ConstraintLayout clTab;

  @NonNull
  public final ConstraintLayout clTabGame;

  /**
   * A ConstraintLayout Group; changing its visibility changes that of each view it references, so
   * one call toggles the whole set.
   */
  @NonNull
  public final Group groupLoading;

  @NonNull
  public final ImageView ivCIBN;

  @NonNull
  public final ImageView ivHotel;

  @NonNull
  public final ImageView ivLoadingBg;

  @NonNull
  public final ImageView ivTabCdk;

  @NonNull
  public final ImageView ivTabGame;

  @NonNull
  public final ImageView ivTabMe;

  @NonNull
  public final ImageView ivTabShadow;

  @NonNull
  public final ImageView ivTabSteam;

  @NonNull
  public final ImageView ivTextLoading;

  /**
   * TextClock refreshes its displayed time by itself, so callers do not need to push time values
   * into it.
   */
  @NonNull
  public final TextClock tcTime;

  @NonNull
  public final TextView tvTabCdk;

  @NonNull
  public final TextView tvTabGame;

  @NonNull
  public final TextView tvTabMe;

  @NonNull
  public final TextView tvTabSteam;

  /**
   * A ViewPager2 field; like the other fields, it is set only after bind has found it.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Only assigns fields; bind performs all lookups and null checks before calling it.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgShadow,
      @NonNull ConstraintLayout clCdk, @NonNull ConstraintLayout clCibnHead,
      @NonNull ConstraintLayout clMe, @NonNull ConstraintLayout clSteam,
      @NonNull ConstraintLayout clTab, @NonNull ConstraintLayout clTabGame,
      @NonNull Group groupLoading, @NonNull ImageView ivCIBN, @NonNull ImageView ivHotel,
      @NonNull ImageView ivLoadingBg, @NonNull ImageView ivTabCdk, @NonNull ImageView ivTabGame,
      @NonNull ImageView ivTabMe, @NonNull ImageView ivTabShadow, @NonNull ImageView ivTabSteam,
      @NonNull ImageView ivTextLoading, @NonNull TextClock tcTime, @NonNull TextView tvTabCdk,
      @NonNull TextView tvTabGame, @NonNull TextView tvTabMe, @NonNull TextView tvTabSteam,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bgShadow = bgShadow;
    this.clCdk = clCdk;
    this.clCibnHead = clCibnHead;
    this.clMe = clMe;
    this.clSteam = clSteam;
    this.clTab = clTab;
    this.clTabGame = clTabGame;
    this.groupLoading = groupLoading;
    this.ivCIBN = ivCIBN;
    this.ivHotel = ivHotel;
    this.ivLoadingBg = ivLoadingBg;
    this.ivTabCdk = ivTabCdk;
    this.ivTabGame = ivTabGame;
    this.ivTabMe = ivTabMe;
    this.ivTabShadow = ivTabShadow;
    this.ivTabSteam = ivTabSteam;
    this.ivTextLoading = ivTextLoading;
    this.tcTime = tcTime;
    this.tvTabCdk = tvTabCdk;
    this.tvTabGame = tvTabGame;
    this.tvTabMe = tvTabMe;
    this.tvTabSteam = tvTabSteam;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind, the same object on every call, for attaching to a host.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching. The root gets no container LayoutParams
    // until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot true would make inflate return the parent; keeping it false lets
    // bind receive the layout root while a given parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is called on it before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Setting id before each lookup means a break leaves it naming the failed view. Because checks
    // follow field order, if bgShadow and viewPager are both missing, bg_shadow is reported.
    missingId: {
      id = R.id.bg_shadow;
      ImageView bgShadow = ViewBindings.findChildViewById(rootView, id);
      if (bgShadow == null) {
        break missingId;
      }

      id = R.id.clCdk;
      ConstraintLayout clCdk = ViewBindings.findChildViewById(rootView, id);
      if (clCdk == null) {
        break missingId;
      }

      id = R.id.clCibnHead;
      ConstraintLayout clCibnHead = ViewBindings.findChildViewById(rootView, id);
      if (clCibnHead == null) {
        break missingId;
      }

      id = R.id.clMe;
      ConstraintLayout clMe = ViewBindings.findChildViewById(rootView, id);
      if (clMe == null) {
        break missingId;
      }

      id = R.id.clSteam;
      ConstraintLayout clSteam = ViewBindings.findChildViewById(rootView, id);
      if (clSteam == null) {
        break missingId;
      }

      id = R.id.clTab;
      ConstraintLayout clTab = ViewBindings.findChildViewById(rootView, id);
      if (clTab == null) {
        break missingId;
      }

      id = R.id.clTabGame;
      ConstraintLayout clTabGame = ViewBindings.findChildViewById(rootView, id);
      if (clTabGame == null) {
        break missingId;
      }

      id = R.id.groupLoading;
      Group groupLoading = ViewBindings.findChildViewById(rootView, id);
      if (groupLoading == null) {
        break missingId;
      }

      id = R.id.ivCIBN;
      ImageView ivCIBN = ViewBindings.findChildViewById(rootView, id);
      if (ivCIBN == null) {
        break missingId;
      }

      id = R.id.ivHotel;
      ImageView ivHotel = ViewBindings.findChildViewById(rootView, id);
      if (ivHotel == null) {
        break missingId;
      }

      id = R.id.ivLoadingBg;
      ImageView ivLoadingBg = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingBg == null) {
        break missingId;
      }

      id = R.id.ivTabCdk;
      ImageView ivTabCdk = ViewBindings.findChildViewById(rootView, id);
      if (ivTabCdk == null) {
        break missingId;
      }

      id = R.id.ivTabGame;
      ImageView ivTabGame = ViewBindings.findChildViewById(rootView, id);
      if (ivTabGame == null) {
        break missingId;
      }

      id = R.id.ivTabMe;
      ImageView ivTabMe = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMe == null) {
        break missingId;
      }

      id = R.id.ivTabShadow;
      ImageView ivTabShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivTabShadow == null) {
        break missingId;
      }

      id = R.id.ivTabSteam;
      ImageView ivTabSteam = ViewBindings.findChildViewById(rootView, id);
      if (ivTabSteam == null) {
        break missingId;
      }

      id = R.id.iv_text_loading;
      ImageView ivTextLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivTextLoading == null) {
        break missingId;
      }

      id = R.id.tc_time;
      TextClock tcTime = ViewBindings.findChildViewById(rootView, id);
      if (tcTime == null) {
        break missingId;
      }

      id = R.id.tvTabCdk;
      TextView tvTabCdk = ViewBindings.findChildViewById(rootView, id);
      if (tvTabCdk == null) {
        break missingId;
      }

      id = R.id.tvTabGame;
      TextView tvTabGame = ViewBindings.findChildViewById(rootView, id);
      if (tvTabGame == null) {
        break missingId;
      }

      id = R.id.tvTabMe;
      TextView tvTabMe = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMe == null) {
        break missingId;
      }

      id = R.id.tvTabSteam;
      TextView tvTabSteam = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSteam == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all 23 lookups succeed. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, bgShadow, clCdk, clCibnHead, clMe,
          clSteam, clTab, clTabGame, groupLoading, ivCIBN, ivHotel, ivLoadingBg, ivTabCdk, ivTabGame,
          ivTabMe, ivTabShadow, ivTabSteam, ivTextLoading, tcTime, tvTabCdk, tvTabGame, tvTabMe,
          tvTabSteam, viewPager);
    }
    // Reached only through a break. Maps the failing id to its resource name so the exception
    // message identifies which layout id is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
