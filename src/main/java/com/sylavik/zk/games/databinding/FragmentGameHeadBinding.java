/*
 * Gives typed access to the views of the game head fragment layout, including two RxRecyclerViewTV
 * lists. The inflate overloads create the layout and pass its root to bind. bind resolves the six
 * child views by id in order, stops at the first missing one with a NullPointerException naming
 * it, and otherwise returns one immutable instance. The binding sets no adapters, images or text
 * itself.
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
import com.sylavik.zk.games.weiget.recyclerView.RxRecyclerViewTV;

/**
 * Holds the views of fragment_game_head: the hero area of the focused game and the game grid.
 */
public final class FragmentGameHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGameBg;

  @NonNull
  public final ImageView ivNextPage;

  /**
   * Typed as RxRecyclerViewTV. Assigning the generic result of findChildViewById casts it, so a
   * view of another class under this id fails in bind with ClassCastException.
   */
  @NonNull
  public final RxRecyclerViewTV recycler;

  @NonNull
  public final RxRecyclerViewTV rvGameTag;

  @NonNull
  public final TextView tvGameDes;

  @NonNull
  public final TextView tvGameName;

  private FragmentGameHeadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGameBg,
      @NonNull ImageView ivNextPage, @NonNull RxRecyclerViewTV recycler,
      @NonNull RxRecyclerViewTV rvGameTag, @NonNull TextView tvGameDes,
      @NonNull TextView tvGameName) {
    this.rootView = rootView;
    this.ivGameBg = ivGameBg;
    this.ivNextPage = ivNextPage;
    this.recycler = recycler;
    this.rvGameTag = rvGameTag;
    this.tvGameDes = tvGameDes;
    this.tvGameName = tvGameName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGameHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A caller that adds the root itself passes its parent here with attachToParent false, so the
   * root's layout_ attributes still become layout params.
   */
  @NonNull
  public static FragmentGameHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout params. attachToParent true with a null
    // parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_game_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGameHeadBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing view; id then holds its id for the message.
    missingId: {
      id = R.id.ivGameBg;
      ImageView ivGameBg = ViewBindings.findChildViewById(rootView, id);
      if (ivGameBg == null) {
        break missingId;
      }

      id = R.id.ivNextPage;
      ImageView ivNextPage = ViewBindings.findChildViewById(rootView, id);
      if (ivNextPage == null) {
        break missingId;
      }

      id = R.id.recycler;
      // recycler and rvGameTag are found under different ids, so each lookup returns its own list
      // even though both have the same class.
      RxRecyclerViewTV recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.rvGameTag;
      RxRecyclerViewTV rvGameTag = ViewBindings.findChildViewById(rootView, id);
      if (rvGameTag == null) {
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

      // The root must be a ConstraintLayout, or this cast throws.
      return new FragmentGameHeadBinding((ConstraintLayout) rootView, ivGameBg, ivNextPage,
          recycler, rvGameTag, tvGameDes, tvGameName);
    }
    // If only tvGameName is missing, the five earlier lookups succeed, id ends as R.id.tvGameName,
    // and that resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
