/*
 * Typed references for one row from the item_vir_gamepad_row layout: a LinearLayout that holds
 * tvVirPadId and tvVirPadStatus. A row is made either with inflate, optionally straight into a
 * parent container, or with bind on an existing row view. bind fails with a NullPointerException
 * that names the first missing id.
 */
package com.dranerio.gamesdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranerio.gamesdk.R;

public final class ItemVirGamepadRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvVirPadId;

  @NonNull
  public final TextView tvVirPadStatus;

  public ItemVirGamepadRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvVirPadId,
      @NonNull TextView tvVirPadStatus) {
    this.rootView = rootView;
    this.tvVirPadId = tvVirPadId;
    this.tvVirPadStatus = tvVirPadStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVirGamepadRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVirGamepadRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that the row itself is returned. When attachToParent is true the row is
    // then added at the end of parent, which must not be null.
    View root = inflater.inflate(R.layout.item_vir_gamepad_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVirGamepadRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvVirPadId;
      TextView tvVirPadId = ViewBindings.findChildViewById(rootView, id);
      if (tvVirPadId == null) {
        break missingId;
      }

      id = R.id.tvVirPadStatus;
      TextView tvVirPadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvVirPadStatus == null) {
        break missingId;
      }

      // Both text views were found; the cast needs the row's root element to be a LinearLayout.
      return new ItemVirGamepadRowBinding((LinearLayout) rootView, tvVirPadId, tvVirPadStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
