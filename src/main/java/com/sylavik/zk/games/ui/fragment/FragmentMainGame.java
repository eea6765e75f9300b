package com.sylavik.zk.games.ui.fragment;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.base.app.BaseFragment;
import com.sylavik.zk.games.base.app.IPresenter;

/**
 * Game tab page of MainActivity. It holds the game home (FragmentGameHead) as a child and hands
 * the activity's focus and key calls to it.
 */
public class FragmentMainGame extends BaseFragment<IPresenter> {

    private FrameLayout container;
    private FragmentGameHead headFragment;

    /**
     * The page is only a container for the child fragment, so its view is built here.
     */
    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        this.container = new FrameLayout(inflater.getContext());
        this.container.setId(View.generateViewId());
        return () -> this.container;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void initView() {
        headFragment = (FragmentGameHead) getChildFragmentManager().findFragmentById(container.getId());
        if (headFragment == null) {
            headFragment = new FragmentGameHead();
            getChildFragmentManager().beginTransaction().replace(container.getId(), headFragment).commit();
        }
    }

    /**
     * The head asks for page 1 (the full game list) on Down. That page is not part of the app, so
     * focus goes back to the head.
     */
    public void setChangePageIndex(int index) {
        headFragment.initFocus();
    }

    @Override
    public void initFocus() {
        headFragment.initFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return headFragment.onKeyDown(keyCode, event);
    }
}
