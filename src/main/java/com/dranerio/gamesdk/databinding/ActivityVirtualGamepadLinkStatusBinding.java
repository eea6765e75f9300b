/*
 * Typed references for the activity_virtual_gamepad_link_status layout under a LinearLayout root:
 * the ivQrCode image, the llVirGamepadRows container and three text views for the count, the
 * screen title and tvVirUdpSummary. inflate creates the layout and passes its root to bind. bind
 * looks up the five children in order and fails on the first missing id with a
 * NullPointerException that names it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranerio.gamesdk.R;

public final class ActivityVirtualGamepadLinkStatusBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivQrCode;

  /**
   * A LinearLayout container that rows can be appended to. Passing it as the parent, with
   * attachToParent true, to ItemVirGamepadRowBinding.inflate adds a row to it directly.
   */
  @NonNull
  public final LinearLayout llVirGamepadRows;

  @NonNull
  public final TextView tvVirGamepadCount;

  @NonNull
  public final TextView tvVirStatusScreenTitle;

  @NonNull
  public final TextView tvVirUdpSummary;

  public ActivityVirtualGamepadLinkStatusBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivQrCode, @NonNull LinearLayout llVirGamepadRows,
      @NonNull TextView tvVirGamepadCount, @NonNull TextView tvVirStatusScreenTitle,
      @NonNull TextView tvVirUdpSummary) {
    this.rootView = rootView;
    this.ivQrCode = ivQrCode;
    this.llVirGamepadRows = llVirGamepadRows;
    this.tvVirGamepadCount = tvVirGamepadCount;
    this.tvVirStatusScreenTitle = tvVirStatusScreenTitle;
    this.tvVirUdpSummary = tvVirUdpSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVirtualGamepadLinkStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVirtualGamepadLinkStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; addView below does the attaching
    // when it is requested, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_virtual_gamepad_link_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVirtualGamepadLinkStatusBinding bind(@NonNull View rootView) {
    int id;
    // On a null lookup the break leaves id set to that view's id, which the error below uses.
    missingId: {
      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.llVirGamepadRows;
      LinearLayout llVirGamepadRows = ViewBindings.findChildViewById(rootView, id);
      if (llVirGamepadRows == null) {
        break missingId;
      }

      id = R.id.tvVirGamepadCount;
      TextView tvVirGamepadCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVirGamepadCount == null) {
        break missingId;
      }

      id = R.id.tvVirStatusScreenTitle;
      TextView tvVirStatusScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVirStatusScreenTitle == null) {
        break missingId;
      }

      id = R.id.tvVirUdpSummary;
      TextView tvVirUdpSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvVirUdpSummary == null) {
        break missingId;
      }

      // The layout's root element must be a LinearLayout for this cast to succeed.
      return new ActivityVirtualGamepadLinkStatusBinding((LinearLayout) rootView, ivQrCode,
          llVirGamepadRows, tvVirGamepadCount, tvVirStatusScreenTitle, tvVirUdpSummary);
    }
    // Resolves the missing id's resource name, so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
