/*
 * Typed view references for the activity_game layout, including a StreamView, a SampleCoverVideo
 * and several countdown and notice containers. Callers either call inflate, which inflates the
 * layout and passes its root to bind, or call bind on a root that is already inflated. bind looks
 * up each required child by id in a fixed order and builds the object only when all of them are
 * found. The first missing id ends the lookup with an exception that names it. Every field is
 * final and annotated NonNull.
 */
package com.dranerio.gamesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranerio.gamesdk.R;
import com.dranerio.gamesdk.gsyvideo.videoView.SampleCoverVideo;
import com.dranerio.gamesdk.moonlight.StreamView;

public final class ActivityGameBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View backgroundTouchView;

  @NonNull
  public final ConstraintLayout clAntiAddiction;

  @NonNull
  public final ConstraintLayout clCountDown;

  @NonNull
  public final ConstraintLayout clTimeOutCountDown;

  /**
   * Not looked up by id: bind passes the root itself, so contentView and rootView refer to the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout contentView;

  /**
   * A ConstraintLayout Group is a helper that sets the visibility of the views it references,
   * rather than a view that draws anything itself.
   */
  @NonNull
  public final Group groupVirConn;

  @NonNull
  public final ImageView ivBgDef;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final ImageView ivProgress;

  @NonNull
  public final ImageView ivVirConnBg;

  @NonNull
  public final ImageView ivVirConnQrcode;

  @NonNull
  public final AppCompatImageView ivWindowScan;

  @NonNull
  public final LinearLayout llRenewalNotice;

  @NonNull
  public final SampleCoverVideo loadingVideo;

  @NonNull
  public final TextView performanceOverlay;

  @NonNull
  public final StreamView streamView;

  @NonNull
  public final TextView tvCountDownTime;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvTimeExpire;

  @NonNull
  public final TextView tvTimeoutHint;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWindowDjs;

  /**
   * Does no checking of its own; bind performs the lookups before calling it.
   */
  public ActivityGameBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backgroundTouchView, @NonNull ConstraintLayout clAntiAddiction,
      @NonNull ConstraintLayout clCountDown, @NonNull ConstraintLayout clTimeOutCountDown,
      @NonNull ConstraintLayout contentView, @NonNull Group groupVirConn, @NonNull ImageView ivBgDef,
      @NonNull ImageView ivLoading, @NonNull ImageView ivProgress, @NonNull ImageView ivVirConnBg,
      @NonNull ImageView ivVirConnQrcode, @NonNull AppCompatImageView ivWindowScan,
      @NonNull LinearLayout llRenewalNotice, @NonNull SampleCoverVideo loadingVideo,
      @NonNull TextView performanceOverlay, @NonNull StreamView streamView,
      @NonNull TextView tvCountDownTime, @NonNull TextView tvLoading,
      @NonNull TextView tvTimeExpire, @NonNull TextView tvTimeoutHint, @NonNull TextView tvTitle,
      @NonNull TextView tvWindowDjs) {
    this.rootView = rootView;
    this.backgroundTouchView = backgroundTouchView;
    this.clAntiAddiction = clAntiAddiction;
    this.clCountDown = clCountDown;
    this.clTimeOutCountDown = clTimeOutCountDown;
    this.contentView = contentView;
    this.groupVirConn = groupVirConn;
    this.ivBgDef = ivBgDef;
    this.ivLoading = ivLoading;
    this.ivProgress = ivProgress;
    this.ivVirConnBg = ivVirConnBg;
    this.ivVirConnQrcode = ivVirConnQrcode;
    this.ivWindowScan = ivWindowScan;
    this.llRenewalNotice = llRenewalNotice;
    this.loadingVideo = loadingVideo;
    this.performanceOverlay = performanceOverlay;
    this.streamView = streamView;
    this.tvCountDownTime = tvCountDownTime;
    this.tvLoading = tvLoading;
    this.tvTimeExpire = tvTimeExpire;
    this.tvTimeoutHint = tvTimeoutHint;
    this.tvTitle = tvTitle;
    this.tvWindowDjs = tvWindowDjs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Required by ViewBinding; the same object as contentView.
    return rootView;
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and adds the view by hand below. That way the inflated root is returned
    // and given to bind, not the parent, which inflate returns when it attaches.
    View root = inflater.inflate(R.layout.activity_game, parent, false);
    if (attachToParent) {
      // Calling with attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGameBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. After a break it still names the view that was not found, and
    // the error message reports that view.
    int id;
    // Labeled block: a missing view breaks out to the throw after the block, while a complete set
    // returns from inside it.
    missingId: {
      id = R.id.backgroundTouchView;
      // ViewBindings.findChildViewById searches under the root for this id and returns null when
      // nothing matches; the generic result takes the declared type of the variable.
      View backgroundTouchView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundTouchView == null) {
        break missingId;
      }

      id = R.id.clAntiAddiction;
      ConstraintLayout clAntiAddiction = ViewBindings.findChildViewById(rootView, id);
      if (clAntiAddiction == null) {
        break missingId;
      }

      id = R.id.clCountDown;
      ConstraintLayout clCountDown = ViewBindings.findChildViewById(rootView, id);
      if (clCountDown == null) {
        break missingId;
      }

      id = R.id.clTimeOutCountDown;
      ConstraintLayout clTimeOutCountDown = ViewBindings.findChildViewById(rootView, id);
      if (clTimeOutCountDown == null) {
        break missingId;
      }

      // The root becomes contentView without a lookup, so this cast needs the layout's root
      // element to be a ConstraintLayout.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.groupVirConn;
      Group groupVirConn = ViewBindings.findChildViewById(rootView, id);
      if (groupVirConn == null) {
        break missingId;
      }

      id = R.id.iv_bg_def;
      ImageView ivBgDef = ViewBindings.findChildViewById(rootView, id);
      if (ivBgDef == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.iv_progress;
      ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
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

      id = R.id.iv_window_scan;
      AppCompatImageView ivWindowScan = ViewBindings.findChildViewById(rootView, id);
      if (ivWindowScan == null) {
        break missingId;
      }

      id = R.id.llRenewalNotice;
      LinearLayout llRenewalNotice = ViewBindings.findChildViewById(rootView, id);
      if (llRenewalNotice == null) {
        break missingId;
      }

      id = R.id.loadingVideo;
      SampleCoverVideo loadingVideo = ViewBindings.findChildViewById(rootView, id);
      if (loadingVideo == null) {
        break missingId;
      }

      id = R.id.performanceOverlay;
      TextView performanceOverlay = ViewBindings.findChildViewById(rootView, id);
      if (performanceOverlay == null) {
        break missingId;
      }

      id = R.id.streamView;
      StreamView streamView = ViewBindings.findChildViewById(rootView, id);
      if (streamView == null) {
        break missingId;
      }

      id = R.id.tvCountDownTime;
      TextView tvCountDownTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCountDownTime == null) {
        break missingId;
      }

      id = R.id.tvLoading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tvTimeExpire;
      TextView tvTimeExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeExpire == null) {
        break missingId;
      }

      id = R.id.tv_timeout_hint;
      TextView tvTimeoutHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeoutHint == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_window_djs;
      TextView tvWindowDjs = ViewBindings.findChildViewById(rootView, id);
      if (tvWindowDjs == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view.
      return new ActivityGameBinding((ConstraintLayout) rootView, backgroundTouchView,
          clAntiAddiction, clCountDown, clTimeOutCountDown, contentView, groupVirConn, ivBgDef,
          ivLoading, ivProgress, ivVirConnBg, ivVirConnQrcode, ivWindowScan, llRenewalNotice,
          loadingVideo, performanceOverlay, streamView, tvCountDownTime, tvLoading, tvTimeExpire,
          tvTimeoutHint, tvTitle, tvWindowDjs);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name, so the
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required id fails here, at bind time, rather than later when the
    // view is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
