/*
 * Binds the activity_setting layout to one object holding typed references to its root and 41
 * descendant views, so callers need no findViewById calls of their own. inflate builds the tree
 * from the layout resource and passes its root to bind. bind looks each child up by id in a fixed
 * order and calls the private constructor only once every lookup has succeeded. A missing child, a
 * child of the wrong class or a root that is not a ConstraintLayout makes bind throw, so no partly
 * filled binding is returned.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;

public final class ActivitySettingBinding implements ViewBinding {
  /**
   * Private and read through getRoot; every public field below was found somewhere beneath this
   * view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btnClear and btnUpdateLog are typed AppCompatButton, while btnDeviceInfo and btnUi are plain
   * Button. For each, the view inflated under that id must be the declared class or a subclass, or
   * bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton btnClear;

  @NonNull
  public final Button btnDeviceInfo;

  /**
   * Typed as TextView despite the btn prefix, so only TextView methods are available through it; a
   * click listener can still be set, as on any View.
   */
  @NonNull
  public final TextView btnPingNet;

  @NonNull
  public final Button btnUi;

  @NonNull
  public final AppCompatButton btnUpdateLog;

  /**
   * The six cl fields are ConstraintLayout containers inside the root, bound like leaf views, so a
   * whole group can be shown, hidden or reached through one reference.
   */
  @NonNull
  public final ConstraintLayout clDeviceInfo;

  @NonNull
  public final ConstraintLayout clFPS;

  @NonNull
  public final ConstraintLayout clMenu;

  @NonNull
  public final ConstraintLayout clResolution;

  @NonNull
  public final ConstraintLayout clUIInfo;

  @NonNull
  public final ConstraintLayout clVideoFormat;

  @NonNull
  public final TextView tv1080;

  @NonNull
  public final TextView tv30;

  @NonNull
  public final TextView tv480;

  @NonNull
  public final TextView tv60;

  @NonNull
  public final TextView tv720;

  /**
   * Views here come in label/value pairs, each label field having a twin with a Value suffix:
   * AndroidVersion, DeviceBrand, DeviceModel, Ip, Soft, SoftName, SystemBrand and Uuid. The
   * binding sets no text on either side; whatever fills them does so through these fields.
   */
  @NonNull
  public final TextView tvAndroidVersion;

  @NonNull
  public final TextView tvAndroidVersionValue;

  @NonNull
  public final TextView tvDeviceBrand;

  @NonNull
  public final TextView tvDeviceBrandValue;

  @NonNull
  public final TextView tvDeviceModel;

  @NonNull
  public final TextView tvDeviceModelValue;

  @NonNull
  public final TextView tvFPS;

  @NonNull
  public final TextView tvH265;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvIpValue;

  @NonNull
  public final TextView tvPingNet;

  @NonNull
  public final TextView tvRecommendFormat;

  /**
   * Bound from R.id.tv_setting. Likewise btnDeviceInfo and btnUi come from btn_device_info and
   * btn_ui, so searching the layout for these three field names finds nothing; every other field
   * matches its id's spelling.
   */
  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvSoft;

  @NonNull
  public final TextView tvSoftName;

  @NonNull
  public final TextView tvSoftNameValue;

  @NonNull
  public final TextView tvSoftValue;

  @NonNull
  public final TextView tvSystemBrand;

  @NonNull
  public final TextView tvSystemBrandValue;

  @NonNull
  public final TextView tvUuid;

  @NonNull
  public final TextView tvUuidValue;

  @NonNull
  public final TextView tvVideoFormat;

  @NonNull
  public final TextView tvVideoResolution;

  /**
   * Spelled with a lowercase h, matching R.id.tvh264 exactly, unlike the capitalized tvH265 beside
   * it.
   */
  @NonNull
  public final TextView tvh264;

  /**
   * Declared as plain View, so any widget class placed under R.id.viewLine satisfies bind.
   */
  @NonNull
  public final View viewLine;

  /**
   * Takes the root followed by the 41 children, in the same order that bind looks them up and
   * passes them. Being private, it is reached only from bind, so each instance has passed all
   * checks. Adding a view means adding a field, a parameter here, an assignment and a lookup in
   * bind, with the argument order kept in step.
   */
  private ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnClear, @NonNull Button btnDeviceInfo,
      @NonNull TextView btnPingNet, @NonNull Button btnUi, @NonNull AppCompatButton btnUpdateLog,
      @NonNull ConstraintLayout clDeviceInfo, @NonNull ConstraintLayout clFPS,
      @NonNull ConstraintLayout clMenu, @NonNull ConstraintLayout clResolution,
      @NonNull ConstraintLayout clUIInfo, @NonNull ConstraintLayout clVideoFormat,
      @NonNull TextView tv1080, @NonNull TextView tv30, @NonNull TextView tv480,
      @NonNull TextView tv60, @NonNull TextView tv720, @NonNull TextView tvAndroidVersion,
      @NonNull TextView tvAndroidVersionValue, @NonNull TextView tvDeviceBrand,
      @NonNull TextView tvDeviceBrandValue, @NonNull TextView tvDeviceModel,
      @NonNull TextView tvDeviceModelValue, @NonNull TextView tvFPS, @NonNull TextView tvH265,
      @NonNull TextView tvIp, @NonNull TextView tvIpValue, @NonNull TextView tvPingNet,
      @NonNull TextView tvRecommendFormat, @NonNull TextView tvSetting, @NonNull TextView tvSoft,
      @NonNull TextView tvSoftName, @NonNull TextView tvSoftNameValue,
      @NonNull TextView tvSoftValue, @NonNull TextView tvSystemBrand,
      @NonNull TextView tvSystemBrandValue, @NonNull TextView tvUuid,
      @NonNull TextView tvUuidValue, @NonNull TextView tvVideoFormat,
      @NonNull TextView tvVideoResolution, @NonNull TextView tvh264, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnDeviceInfo = btnDeviceInfo;
    this.btnPingNet = btnPingNet;
    this.btnUi = btnUi;
    this.btnUpdateLog = btnUpdateLog;
    this.clDeviceInfo = clDeviceInfo;
    this.clFPS = clFPS;
    this.clMenu = clMenu;
    this.clResolution = clResolution;
    this.clUIInfo = clUIInfo;
    this.clVideoFormat = clVideoFormat;
    this.tv1080 = tv1080;
    this.tv30 = tv30;
    this.tv480 = tv480;
    this.tv60 = tv60;
    this.tv720 = tv720;
    this.tvAndroidVersion = tvAndroidVersion;
    this.tvAndroidVersionValue = tvAndroidVersionValue;
    this.tvDeviceBrand = tvDeviceBrand;
    this.tvDeviceBrandValue = tvDeviceBrandValue;
    this.tvDeviceModel = tvDeviceModel;
    this.tvDeviceModelValue = tvDeviceModelValue;
    this.tvFPS = tvFPS;
    this.tvH265 = tvH265;
    this.tvIp = tvIp;
    this.tvIpValue = tvIpValue;
    this.tvPingNet = tvPingNet;
    this.tvRecommendFormat = tvRecommendFormat;
    this.tvSetting = tvSetting;
    this.tvSoft = tvSoft;
    this.tvSoftName = tvSoftName;
    this.tvSoftNameValue = tvSoftNameValue;
    this.tvSoftValue = tvSoftValue;
    this.tvSystemBrand = tvSystemBrand;
    this.tvSystemBrandValue = tvSystemBrandValue;
    this.tvUuid = tvUuid;
    this.tvUuidValue = tvUuidValue;
    this.tvVideoFormat = tvVideoFormat;
    this.tvVideoResolution = tvVideoResolution;
    this.tvh264 = tvh264;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view bind received, already cast to ConstraintLayout there, so callers get the
    // exact root instance without another cast.
    return rootView;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have nothing to resolve against, and the tree
    // stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root rather than parent, and
    // that root is what bind must receive. The parent, when given, only supplies layout params.
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a layout missing a child still throws with its root already
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A failed lookup breaks out of this labeled block straight to the throw below, skipping the
    // return. The block is left normally only through that return, once every view has been found.
    missingId: {
      // id is set before each lookup rather than after, so after a break it still holds the id
      // that failed. With the two steps swapped, the message would name the previous view, which
      // had been found.
      id = R.id.btnClear;
      // findChildViewById searches the views below rootView and returns its result as the local's
      // type. A view of an unrelated class under this id therefore throws ClassCastException here
      // instead of the missing-view error.
      AppCompatButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_device_info;
      Button btnDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDeviceInfo == null) {
        break missingId;
      }

      // Assigned to a TextView, matching the field; a Button under this id passes as well, since
      // Button extends TextView.
      id = R.id.btnPingNet;
      TextView btnPingNet = ViewBindings.findChildViewById(rootView, id);
      if (btnPingNet == null) {
        break missingId;
      }

      id = R.id.btn_ui;
      Button btnUi = ViewBindings.findChildViewById(rootView, id);
      if (btnUi == null) {
        break missingId;
      }

      id = R.id.btnUpdateLog;
      AppCompatButton btnUpdateLog = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateLog == null) {
        break missingId;
      }

      // Containers are checked in the same flat pass as everything else. No child has to sit
      // inside a particular cl container, only somewhere under rootView, so moving views between
      // containers leaves bind unaffected.
      id = R.id.clDeviceInfo;
      ConstraintLayout clDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (clDeviceInfo == null) {
        break missingId;
      }

      id = R.id.clFPS;
      ConstraintLayout clFPS = ViewBindings.findChildViewById(rootView, id);
      if (clFPS == null) {
        break missingId;
      }

      id = R.id.clMenu;
      ConstraintLayout clMenu = ViewBindings.findChildViewById(rootView, id);
      if (clMenu == null) {
        break missingId;
      }

      id = R.id.clResolution;
      ConstraintLayout clResolution = ViewBindings.findChildViewById(rootView, id);
      if (clResolution == null) {
        break missingId;
      }

      id = R.id.clUIInfo;
      ConstraintLayout clUIInfo = ViewBindings.findChildViewById(rootView, id);
      if (clUIInfo == null) {
        break missingId;
      }

      id = R.id.clVideoFormat;
      ConstraintLayout clVideoFormat = ViewBindings.findChildViewById(rootView, id);
      if (clVideoFormat == null) {
        break missingId;
      }

      // Lookup order follows the field list, not the screen layout, and only the first absent view
      // is reported. For example, if tv30 and tv720 are both missing, the break at tv30 fires
      // first and the message names tv30; tv720 is reported only after tv30 is restored.
      id = R.id.tv1080;
      TextView tv1080 = ViewBindings.findChildViewById(rootView, id);
      if (tv1080 == null) {
        break missingId;
      }

      id = R.id.tv30;
      TextView tv30 = ViewBindings.findChildViewById(rootView, id);
      if (tv30 == null) {
        break missingId;
      }

      id = R.id.tv480;
      TextView tv480 = ViewBindings.findChildViewById(rootView, id);
      if (tv480 == null) {
        break missingId;
      }

      id = R.id.tv60;
      TextView tv60 = ViewBindings.findChildViewById(rootView, id);
      if (tv60 == null) {
        break missingId;
      }

      id = R.id.tv720;
      TextView tv720 = ViewBindings.findChildViewById(rootView, id);
      if (tv720 == null) {
        break missingId;
      }

      id = R.id.tvAndroidVersion;
      TextView tvAndroidVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAndroidVersion == null) {
        break missingId;
      }

      id = R.id.tvAndroidVersionValue;
      TextView tvAndroidVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAndroidVersionValue == null) {
        break missingId;
      }

      id = R.id.tvDeviceBrand;
      TextView tvDeviceBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceBrand == null) {
        break missingId;
      }

      id = R.id.tvDeviceBrandValue;
      TextView tvDeviceBrandValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceBrandValue == null) {
        break missingId;
      }

      id = R.id.tvDeviceModel;
      TextView tvDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceModel == null) {
        break missingId;
      }

      id = R.id.tvDeviceModelValue;
      TextView tvDeviceModelValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceModelValue == null) {
        break missingId;
      }

      id = R.id.tvFPS;
      TextView tvFPS = ViewBindings.findChildViewById(rootView, id);
      if (tvFPS == null) {
        break missingId;
      }

      id = R.id.tvH265;
      TextView tvH265 = ViewBindings.findChildViewById(rootView, id);
      if (tvH265 == null) {
        break missingId;
      }

      id = R.id.tvIp;
      TextView tvIp = ViewBindings.findChildViewById(rootView, id);
      if (tvIp == null) {
        break missingId;
      }

      id = R.id.tvIpValue;
      TextView tvIpValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIpValue == null) {
        break missingId;
      }

      id = R.id.tvPingNet;
      TextView tvPingNet = ViewBindings.findChildViewById(rootView, id);
      if (tvPingNet == null) {
        break missingId;
      }

      id = R.id.tvRecommendFormat;
      TextView tvRecommendFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendFormat == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      TextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      id = R.id.tvSoft;
      TextView tvSoft = ViewBindings.findChildViewById(rootView, id);
      if (tvSoft == null) {
        break missingId;
      }

      id = R.id.tvSoftName;
      TextView tvSoftName = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftName == null) {
        break missingId;
      }

      id = R.id.tvSoftNameValue;
      TextView tvSoftNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftNameValue == null) {
        break missingId;
      }

      id = R.id.tvSoftValue;
      TextView tvSoftValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSoftValue == null) {
        break missingId;
      }

      id = R.id.tvSystemBrand;
      TextView tvSystemBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemBrand == null) {
        break missingId;
      }

      id = R.id.tvSystemBrandValue;
      TextView tvSystemBrandValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemBrandValue == null) {
        break missingId;
      }

      id = R.id.tvUuid;
      TextView tvUuid = ViewBindings.findChildViewById(rootView, id);
      if (tvUuid == null) {
        break missingId;
      }

      id = R.id.tvUuidValue;
      TextView tvUuidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvUuidValue == null) {
        break missingId;
      }

      id = R.id.tvVideoFormat;
      TextView tvVideoFormat = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoFormat == null) {
        break missingId;
      }

      id = R.id.tvVideoResolution;
      TextView tvVideoResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoResolution == null) {
        break missingId;
      }

      id = R.id.tvh264;
      TextView tvh264 = ViewBindings.findChildViewById(rootView, id);
      if (tvh264 == null) {
        break missingId;
      }

      // Last of the 41 lookups; getting past it means every child was found under rootView.
      id = R.id.viewLine;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // The root cast runs only after all lookups pass, so a root that isn't a ConstraintLayout
      // throws ClassCastException even when every child exists.
      return new ActivitySettingBinding((ConstraintLayout) rootView, btnClear, btnDeviceInfo,
          btnPingNet, btnUi, btnUpdateLog, clDeviceInfo, clFPS, clMenu, clResolution, clUIInfo,
          clVideoFormat, tv1080, tv30, tv480, tv60, tv720, tvAndroidVersion, tvAndroidVersionValue,
          tvDeviceBrand, tvDeviceBrandValue, tvDeviceModel, tvDeviceModelValue, tvFPS, tvH265, tvIp,
          tvIpValue, tvPingNet, tvRecommendFormat, tvSetting, tvSoft, tvSoftName, tvSoftNameValue,
          tvSoftValue, tvSystemBrand, tvSystemBrandValue, tvUuid, tvUuidValue, tvVideoFormat,
          tvVideoResolution, tvh264, viewLine);
    }
    // Reports the full resource name instead of the raw integer, e.g.
    // "com.sylavik.zk.games:id/tvUuid" when tvUuid was the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path, so callers get every field bound or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
