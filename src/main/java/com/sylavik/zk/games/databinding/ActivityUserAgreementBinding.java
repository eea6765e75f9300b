/*
 * Binds the activity_user_agreement layout. inflate builds the tree and passes its root to bind,
 * which finds a ConstraintLayout container, a TextView and a WebView by id and wraps them with the
 * root in one object of final fields. getRoot gives the view to display. bind throws if any of the
 * three children is absent or the root is not a ConstraintLayout.
 */
package com.sylavik.zk.games.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sylavik.zk.games.R;

public final class ActivityUserAgreementBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final TextView tvBKeyHint;

  @NonNull
  public final WebView webView;

  private ActivityUserAgreementBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottom, @NonNull TextView tvBKeyHint, @NonNull WebView webView) {
    this.rootView = rootView;
    this.clBottom = clBottom;
    this.tvBKeyHint = tvBKeyHint;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, which bind needs. With
    // attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserAgreementBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      id = R.id.clBottom;
      ConstraintLayout clBottom = ViewBindings.findChildViewById(rootView, id);
      if (clBottom == null) {
        break missingId;
      }

      // Field tvBKeyHint is bound from the id tv_b_key_hint.
      id = R.id.tv_b_key_hint;
      TextView tvBKeyHint = ViewBindings.findChildViewById(rootView, id);
      if (tvBKeyHint == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityUserAgreementBinding((ConstraintLayout) rootView, clBottom, tvBKeyHint,
          webView);
    }
    // id still holds the lookup that broke out, so with only webView absent the message ends in
    // id/webView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
