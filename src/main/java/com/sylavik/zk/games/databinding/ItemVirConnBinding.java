/*
 * Binds one player row of the virtual-gamepad list into final fields: its background image, state
 * image and current-device title. The inflate forms end in bind, which looks up ivItemBg, ivState
 * and tvCurrentDeviceTitle in that order. It then either builds the binding around the
 * ConstraintLayout root or throws NullPointerException with the resource name of the first missing
 * view.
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

/**
 * Holds the views of item_vir_conn, one player row: background, current-device mark and link
 * state.
 */
public final class ItemVirConnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivItemBg;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final TextView tvCurrentDeviceTitle;

  private ItemVirConnBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivItemBg,
      @NonNull ImageView ivState, @NonNull TextView tvCurrentDeviceTitle) {
    this.rootView = rootView;
    this.ivItemBg = ivItemBg;
    this.ivState = ivState;
    this.tvCurrentDeviceTitle = tvCurrentDeviceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVirConnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so a row made this way lacks its list's layout params; the
    // three-argument form, given the list as parent and false, supplies them without attaching the
    // row.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVirConnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.item_vir_conn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVirConnBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      // The lookup order decides which id is reported when several views are missing: ivItemBg is
      // checked first.
      id = R.id.ivItemBg;
      ImageView ivItemBg = ViewBindings.findChildViewById(rootView, id);
      if (ivItemBg == null) {
        break missingId;
      }

      id = R.id.ivState;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.tvCurrentDeviceTitle;
      TextView tvCurrentDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDeviceTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups succeed.
      return new ItemVirConnBinding((ConstraintLayout) rootView, ivItemBg, ivState,
          tvCurrentDeviceTitle);
    }
    // For a missing ivState, the message is "Missing required view with ID: " followed by a name
    // ending in id/ivState.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
