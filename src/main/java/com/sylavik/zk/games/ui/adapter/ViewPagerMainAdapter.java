/*
 * Backs a ViewPager2 with a fixed list of fragments. The page count is the list's size, and each
 * position returns the fragment at that index.
 */
package com.sylavik.zk.games.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.sylavik.zk.games.base.app.BaseFragment;

import java.util.List;

/**
 * Main screen pages: one given fragment per page.
 */
public class ViewPagerMainAdapter extends FragmentStateAdapter {
    private final List<BaseFragment> fragments;

    public ViewPagerMainAdapter(@NonNull FragmentActivity activity, List<BaseFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance the caller supplied and never builds a new one, so the list's order
        // is the page order.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
