/*
 * Holds typed references to the fragment_cdk layout's banner, two image views, two RecyclerViewTV
 * lists, nested scroll view and two text views. inflate loads the layout and hands the root to
 * bind, which looks up each child by ID and builds the binding only when all eight are present.
 * The fields are final, so one binding stays tied to one inflated view tree, and a new tree needs
 * a new bind call.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.weiget.recyclerView.RecyclerViewTV;
import com.youth.banner.Banner;

public final class FragmentCdkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final ImageView ivBgHead;

  @NonNull
  public final ImageView ivNoMore;

  @NonNull
  public final RecyclerViewTV rvAllData;

  @NonNull
  public final RecyclerViewTV rvRecommend;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvVideoTag;

  @NonNull
  public final TextView tvVideoTagValue;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is a
   * non-null view from the same tree.
   */
  private FragmentCdkBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull ImageView ivBgHead, @NonNull ImageView ivNoMore, @NonNull RecyclerViewTV rvAllData,
      @NonNull RecyclerViewTV rvRecommend, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvVideoTag, @NonNull TextView tvVideoTagValue) {
    this.rootView = rootView;
    this.banner = banner;
    this.ivBgHead = ivBgHead;
    this.ivNoMore = ivNoMore;
    this.rvAllData = rvAllData;
    this.rvRecommend = rvRecommend;
    this.scrollView = scrollView;
    this.tvVideoTag = tvVideoTag;
    this.tvVideoTagValue = tvVideoTagValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCdkBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no layout params from a container and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, if non-null, is still used to build the
    // root's layout params, and attaching happens in the next step only when asked.
    View root = inflater.inflate(R.layout.fragment_cdk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCdkBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order banner, ivBgHead, ivNoMore, rvAllData, rvRecommend, scrollView,
    // tvVideoTag, tvVideoTagValue, and each assigns id first so a break leaves the failing ID
    // behind. For example, if only rvRecommend is absent, the first four lookups succeed, id is
    // R.id.rvRecommend at the break, and the exception names that view.
    missingId: {
      id = R.id.banner;
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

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

      id = R.id.rvAllData;
      RecyclerViewTV rvAllData = ViewBindings.findChildViewById(rootView, id);
      if (rvAllData == null) {
        break missingId;
      }

      id = R.id.rvRecommend;
      RecyclerViewTV rvRecommend = ViewBindings.findChildViewById(rootView, id);
      if (rvRecommend == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvVideoTag;
      TextView tvVideoTag = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTag == null) {
        break missingId;
      }

      id = R.id.tvVideoTagValue;
      TextView tvVideoTagValue = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTagValue == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, so a layout whose top view is another type
      // fails with a ClassCastException even when all eight children were found.
      return new FragmentCdkBinding((ConstraintLayout) rootView, banner, ivBgHead, ivNoMore,
          rvAllData, rvRecommend, scrollView, tvVideoTag, tvVideoTagValue);
    }
    // Converts the int ID held at the break into its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
