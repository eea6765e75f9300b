/*
 * Holds typed references to 21 views of the activity_cdk_details layout plus its root, so callers
 * reach them as fields instead of repeating id lookups. Either inflate overload builds the layout
 * and hands its root to bind. bind looks up each view in a fixed order and calls the private
 * constructor only once all of them are found. A missing view stops binding with a
 * NullPointerException naming that id, so a returned instance has every field set. The root must
 * be a ConstraintLayout because bind casts it.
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
import com.sylavik.zk.games.weiget.MoneyView;
import com.sylavik.zk.games.weiget.recyclerView.RxRecyclerViewTV;

/**
 * Instances come only from bind, since the constructor is private. All fields are final and set
 * once, so a binding stays tied to the one view tree it was built from for its whole life.
 */
public final class ActivityCdkDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  /**
   * A ConstraintLayout Group: setting its visibility applies to each view it references, so one
   * call shows or hides a whole set of views; the other two Group fields work the same way.
   */
  @NonNull
  public final Group groupPageArchive;

  @NonNull
  public final Group groupPageDetail;

  @NonNull
  public final Group groupTryPlay;

  @NonNull
  public final ImageView ivArchiveTitle;

  @NonNull
  public final ImageView ivGameBg;

  @NonNull
  public final ImageView ivMoneyBg;

  @NonNull
  public final ImageView ivNextPage;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final ImageView ivQrcodeBg;

  @NonNull
  public final ImageView ivShadow;

  @NonNull
  public final ImageView ivTryPlay;

  @NonNull
  public final RxRecyclerViewTV rvArchiveList;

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
   * Declared as MoneyView rather than TextView, so callers get that class's methods without a
   * cast; bind looks it up as that type.
   */
  @NonNull
  public final MoneyView tvGamePrice;

  @NonNull
  public final TextView tvQrCodeErrorMsg;

  @NonNull
  public final TextView tvTryGameTime;

  /**
   * Only stores references; every lookup and null check has already happened in bind before this
   * runs, which is why all parameters can be marked NonNull.
   */
  private ActivityCdkDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull Group groupPageArchive,
      @NonNull Group groupPageDetail, @NonNull Group groupTryPlay, @NonNull ImageView ivArchiveTitle,
      @NonNull ImageView ivGameBg, @NonNull ImageView ivMoneyBg, @NonNull ImageView ivNextPage,
      @NonNull ImageView ivQrCode, @NonNull ImageView ivQrcodeBg, @NonNull ImageView ivShadow,
      @NonNull ImageView ivTryPlay, @NonNull RxRecyclerViewTV rvArchiveList,
      @NonNull RxRecyclerViewTV rvGameTag, @NonNull TextView tvAKeyHint, @NonNull TextView tvBKeyHint,
      @NonNull TextView tvGameDes, @NonNull TextView tvGameName, @NonNull MoneyView tvGamePrice,
      @NonNull TextView tvQrCodeErrorMsg, @NonNull TextView tvTryGameTime) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.groupPageArchive = groupPageArchive;
    this.groupPageDetail = groupPageDetail;
    this.groupTryPlay = groupTryPlay;
    this.ivArchiveTitle = ivArchiveTitle;
    this.ivGameBg = ivGameBg;
    this.ivMoneyBg = ivMoneyBg;
    this.ivNextPage = ivNextPage;
    this.ivQrCode = ivQrCode;
    this.ivQrcodeBg = ivQrcodeBg;
    this.ivShadow = ivShadow;
    this.ivTryPlay = ivTryPlay;
    this.rvArchiveList = rvArchiveList;
    this.rvGameTag = rvGameTag;
    this.tvAKeyHint = tvAKeyHint;
    this.tvBKeyHint = tvBKeyHint;
    this.tvGameDes = tvGameDes;
    this.tvGameName = tvGameName;
    this.tvGamePrice = tvGamePrice;
    this.tvQrCodeErrorMsg = tvQrCodeErrorMsg;
    this.tvTryGameTime = tvTryGameTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout that bind received, on every call; this is the view a host
    // attaches or displays.
    return rootView;
  }

  @NonNull
  public static ActivityCdkDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the view is
    // added to some container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCdkDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. With true, LayoutInflater would return the parent
    // instead of the layout's own root, and bind needs the layout root; a given parent still
    // supplies LayoutParams for it.
    View root = inflater.inflate(R.layout.activity_cdk_details, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCdkDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the id that failed. The
    // checks run in field order, so if both clBottom and ivGameBg are missing, clBottom is the one
    // reported.
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      id = R.id.group_page_archive;
      Group groupPageArchive = ViewBindings.findChildViewById(rootView, id);
      if (groupPageArchive == null) {
        break missingId;
      }

      id = R.id.group_page_detail;
      Group groupPageDetail = ViewBindings.findChildViewById(rootView, id);
      if (groupPageDetail == null) {
        break missingId;
      }

      id = R.id.group_tryPlay;
      Group groupTryPlay = ViewBindings.findChildViewById(rootView, id);
      if (groupTryPlay == null) {
        break missingId;
      }

      id = R.id.ivArchiveTitle;
      ImageView ivArchiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivArchiveTitle == null) {
        break missingId;
      }

      id = R.id.ivGameBg;
      ImageView ivGameBg = ViewBindings.findChildViewById(rootView, id);
      if (ivGameBg == null) {
        break missingId;
      }

      id = R.id.ivMoneyBg;
      ImageView ivMoneyBg = ViewBindings.findChildViewById(rootView, id);
      if (ivMoneyBg == null) {
        break missingId;
      }

      id = R.id.ivNextPage;
      ImageView ivNextPage = ViewBindings.findChildViewById(rootView, id);
      if (ivNextPage == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.ivQrcodeBg;
      ImageView ivQrcodeBg = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcodeBg == null) {
        break missingId;
      }

      id = R.id.ivShadow;
      ImageView ivShadow = ViewBindings.findChildViewById(rootView, id);
      if (ivShadow == null) {
        break missingId;
      }

      id = R.id.ivTryPlay;
      ImageView ivTryPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivTryPlay == null) {
        break missingId;
      }

      id = R.id.rvArchiveList;
      RxRecyclerViewTV rvArchiveList = ViewBindings.findChildViewById(rootView, id);
      if (rvArchiveList == null) {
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

      id = R.id.tvGamePrice;
      MoneyView tvGamePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvGamePrice == null) {
        break missingId;
      }

      id = R.id.tv_qrCode_error_msg;
      TextView tvQrCodeErrorMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCodeErrorMsg == null) {
        break missingId;
      }

      id = R.id.tvTryGameTime;
      TextView tvTryGameTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTryGameTime == null) {
        break missingId;
      }

      // Reached only when all 21 lookups found a view. The cast runs after them and throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ActivityCdkDetailsBinding((ConstraintLayout) rootView, clBottom,
          groupPageArchive, groupPageDetail, groupTryPlay, ivArchiveTitle, ivGameBg, ivMoneyBg,
          ivNextPage, ivQrCode, ivQrcodeBg, ivShadow, ivTryPlay, rvArchiveList, rvGameTag,
          tvAKeyHint, tvBKeyHint, tvGameDes, tvGameName, tvGamePrice, tvQrCodeErrorMsg,
          tvTryGameTime);
    }
    // Runs only after a break and turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name has the form package:type/entry, e.g.
    // "com.sylavik.zk.games:id/clBottom", so the message names the exact layout id to restore.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
