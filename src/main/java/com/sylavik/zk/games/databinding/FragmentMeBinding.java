/*
 * Gives typed access to the fifteen views of the me fragment layout: a Banner, eight buttons, two
 * ConstraintLayout Groups, an image and three texts. The inflate overloads create the layout and
 * hand its root to bind. bind resolves every view by id in the order the fields are declared,
 * throws a NullPointerException naming the first id it cannot find, and otherwise returns one
 * immutable instance. The binding holds only these references and sets nothing on the views.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;
import com.youth.banner.Banner;

/**
 * Holds the views of fragment_me: account state, the menu buttons and the banner.
 */
public final class FragmentMeBinding implements ViewBinding {
  /**
   * The view given to bind, stored as its layout type so getRoot needs no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner banner;

  @NonNull
  public final Button btnAboutUs;

  @NonNull
  public final Button btnCheckUpdate;

  @NonNull
  public final Button btnHelpFeedback;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnOpenVip;

  @NonNull
  public final Button btnSetting;

  @NonNull
  public final Button btnUnLogin;

  @NonNull
  public final Button btnVirControl;

  /**
   * A ConstraintLayout Group is a helper, not a container. It is found by id like the other views,
   * and changing its visibility changes the views it references.
   */
  @NonNull
  public final Group groupLogin;

  @NonNull
  public final Group groupUnLogin;

  @NonNull
  public final ImageView ivUserVipState;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvValidity;

  @NonNull
  public final TextView tvValidityValue;

  /**
   * Takes sixteen arguments in the order bind passes them. Swapping two of the same type, such as
   * two Buttons, would still compile but bind the wrong view to a field.
   */
  private FragmentMeBinding(@NonNull ConstraintLayout rootView, @NonNull Banner banner,
      @NonNull Button btnAboutUs, @NonNull Button btnCheckUpdate, @NonNull Button btnHelpFeedback,
      @NonNull Button btnLogin, @NonNull Button btnOpenVip, @NonNull Button btnSetting,
      @NonNull Button btnUnLogin, @NonNull Button btnVirControl, @NonNull Group groupLogin,
      @NonNull Group groupUnLogin, @NonNull ImageView ivUserVipState, @NonNull TextView tvUserName,
      @NonNull TextView tvValidity, @NonNull TextView tvValidityValue) {
    this.rootView = rootView;
    this.banner = banner;
    this.btnAboutUs = btnAboutUs;
    this.btnCheckUpdate = btnCheckUpdate;
    this.btnHelpFeedback = btnHelpFeedback;
    this.btnLogin = btnLogin;
    this.btnOpenVip = btnOpenVip;
    this.btnSetting = btnSetting;
    this.btnUnLogin = btnUnLogin;
    this.btnVirControl = btnVirControl;
    this.groupLogin = groupLogin;
    this.groupUnLogin = groupUnLogin;
    this.ivUserVipState = ivUserVipState;
    this.tvUserName = tvUserName;
    this.tvValidity = tvValidity;
    this.tvValidityValue = tvValidityValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from its layout_ attributes and stays
    // detached until a caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_me, parent, false);
    // With attachToParent true, addView puts the root at the end of the parent's children before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the id that failed.
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      id = R.id.banner;
      // Banner comes from the generic return of findChildViewById. A view of another class under
      // R.id.banner throws ClassCastException here rather than the NullPointerException below.
      Banner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.btnAboutUs;
      Button btnAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (btnAboutUs == null) {
        break missingId;
      }

      id = R.id.btnCheckUpdate;
      Button btnCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckUpdate == null) {
        break missingId;
      }

      id = R.id.btnHelpFeedback;
      Button btnHelpFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnHelpFeedback == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnOpenVip;
      Button btnOpenVip = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenVip == null) {
        break missingId;
      }

      id = R.id.btnSetting;
      Button btnSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnSetting == null) {
        break missingId;
      }

      id = R.id.btnUnLogin;
      Button btnUnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnUnLogin == null) {
        break missingId;
      }

      id = R.id.btnVirControl;
      Button btnVirControl = ViewBindings.findChildViewById(rootView, id);
      if (btnVirControl == null) {
        break missingId;
      }

      id = R.id.groupLogin;
      // Groups are required like the other views; a layout without groupLogin fails here, once all
      // eight buttons have been found.
      Group groupLogin = ViewBindings.findChildViewById(rootView, id);
      if (groupLogin == null) {
        break missingId;
      }

      id = R.id.groupUnLogin;
      Group groupUnLogin = ViewBindings.findChildViewById(rootView, id);
      if (groupUnLogin == null) {
        break missingId;
      }

      id = R.id.ivUserVipState;
      ImageView ivUserVipState = ViewBindings.findChildViewById(rootView, id);
      if (ivUserVipState == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tvValidity;
      TextView tvValidity = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity == null) {
        break missingId;
      }

      id = R.id.tvValidityValue;
      TextView tvValidityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValidityValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new FragmentMeBinding((ConstraintLayout) rootView, banner, btnAboutUs, btnCheckUpdate,
          btnHelpFeedback, btnLogin, btnOpenVip, btnSetting, btnUnLogin, btnVirControl, groupLogin,
          groupUnLogin, ivUserVipState, tvUserName, tvValidity, tvValidityValue);
    }
    // For example, a layout lacking only tvValidityValue passes fourteen lookups and leaves id at
    // R.id.tvValidityValue, and the message ends with that resource name. A layout missing several
    // views reports only the earliest of them in this order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
