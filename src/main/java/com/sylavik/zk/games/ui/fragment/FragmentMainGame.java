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
 * Game tab page of MainActivity. It holds the game home (FragmentGameHead) as page 0 and the full
 * game list (FragmentGameList) as page 1, and hands the activity's focus and key calls to the page
 * shown.
 */
public class FragmentMainGame extends BaseFragment<IPresenter> {

    private FrameLayout container;
    private FragmentGameHead headFragment;
    private FragmentGameList listFragment;
    private int pageIndex = 0;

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
        headFragment = (FragmentGameHead) getChildFragmentManager().findFragmentByTag("head");
        if (headFragment == null) {
            headFragment = new FragmentGameHead();
            getChildFragmentManager().beginTransaction().replace(container.getId(), headFragment, "head").commit();
        }
    }

    /**
     * The head asks for page 1 (the full game list) on Down, the list for page 0 on Up from its
     * first row. The list is added the first time it is asked for.
     */
    public void setChangePageIndex(int index) {
        if (index == 1 && listFragment == null) {
            listFragment = new FragmentGameList();
            getChildFragmentManager().beginTransaction().add(container.getId(), listFragment, "list").commitNow();
        }
        pageIndex = index;
        getChildFragmentManager().beginTransaction().show(currentPage())
                .hide(index == 1 ? headFragment : listFragment).commitNow();
        currentPage().initFocus();
    }

    private BaseFragment<?> currentPage() {
        return pageIndex == 1 ? listFragment : headFragment;
    }

    @Override
    public void initFocus() {
        currentPage().initFocus();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return currentPage().onKeyDown(keyCode, event);
    }
}
