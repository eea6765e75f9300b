/*
 * Loads every game through GameListPresenter into a four-column grid. Event 222 keeps dataPosition
 * in step with the focused item. That value drives the header and end marks, the Left and Up
 * hand-offs (event 232 to the tabs, setChangePageIndex(0) to the head) and the game that Enter
 * opens. startGame reads the adapter's data, so it only finds a game after updateGameList has
 * filled the grid.
 */
package com.sylavik.zk.games.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.base.app.BaseFragment;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.RecyclerViewUtils;
import com.sylavik.zk.games.databinding.FragmentGameListBinding;
import com.sylavik.zk.games.ui.GameDetailsActivity;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.adapter.GameListAdapter;
import com.sylavik.zk.games.ui.model.MainGameModel;
import com.sylavik.zk.games.ui.presenter.GameListPresenter;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.ToastUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page 1 of the game tab: every game in a grid. Up from the first row goes back to the game head,
 * Left from the first column to the tabs. Like the head, it only acts while resumed and while the
 * activity reports main focus index 4 and tab index 0.
 */
public class FragmentGameList extends BaseFragment<GameListPresenter> implements IView {

    private FragmentGameListBinding mBinding;
    private GameListAdapter gameListAdapter;
    /**
     * Set in initView; activity is null until then, which initFocus and onKeyDown check before
     * acting.
     */
    private MainActivity activity;
    private FragmentMainGame parentFragment;
    /**
     * True only between onResume and onPause; initView also resets it to false.
     */
    private boolean mVisible;

    /**
     * Stored in currentFocus while the grid owns focus; FOCUS_PARENT_ACTIVITY and FOCUS_OTHER are
     * inherited from the base fragment.
     */
    private static final int FOCUS_GAME_LIST = 11;
    /**
     * Columns of the grid; onEvent and onKeyDown use the same value for their row and column
     * maths, so it must match the layout manager.
     */
    private static final int SPAN_COUNT = 4;
    /**
     * Data position of the focused game, set by event 222.
     */
    private int dataPosition = 0;

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        mBinding = FragmentGameListBinding.inflate(inflater, container, attachToRoot);
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new GameListPresenter(this, new MainGameModel());
    }

    @Override
    protected void initView() {
        AppLogUtils.i(TAG + "initView>>> ");
        activity = (MainActivity) getActivity();
        // requireParentFragment throws if there is no parent fragment, and the cast expects
        // FragmentMainGame, which is the fragment that adds this page.
        parentFragment = (FragmentMainGame) requireParentFragment();
        mVisible = false;
        // The adapter and the layout manager are attached only the first time initView runs.
        if (gameListAdapter == null) {
            gameListAdapter = new GameListAdapter(mBinding.rvData);
            mBinding.rvData.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
            mBinding.rvData.setAdapter(gameListAdapter);
        }
        // The list arrives asynchronously: the presenter calls updateGameList only on a 200
        // response that has data.
        mPresenter.getGameList();
    }

    public void updateGameList(List<GameBean> list) {
        AppLogUtils.d(TAG + "updateGameList>> " + list.size());
        gameListAdapter.setList(list);
        // Focus is tried after setList, so the item at dataPosition can exist by the time the post
        // runs.
        initFocus();
    }

    @Override
    public void initFocus() {
        // Returns without acting before initView has run or when there is no binding.
        if (Objects.isNull(activity) || Objects.isNull(mBinding)) {
            return;
        }
        // Outside the resumed state, the data page or the game tab, the call does nothing and
        // focus stays where it is.
        if (mVisible && activity.getMainFocusIndex() == MainActivity.FOCUS_DATA_PAGE && activity.getTabIndex() == MainActivity.FOCUS_TAB_GAME) {
            currentFocus = FOCUS_GAME_LIST;
            RecyclerView rv = mBinding.rvData;
            // Not laid out yet: scroll the item into view and try once more.
            rv.post(() -> {
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(dataPosition);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    rv.scrollToPosition(dataPosition);
                    // After the scroll, a wait of 100 ms lets the grid lay out the item. If it is
                    // still missing, focus is not moved and there is no third try.
                    rv.postDelayed(() -> {
                        RecyclerView.ViewHolder secondHolder = rv.findViewHolderForAdapterPosition(dataPosition);
                        if (secondHolder != null) {
                            secondHolder.itemView.requestFocus();
                        }
                    }, 100);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        // focused game of the list
        if (msg.getMsgId() == 222 && !Objects.isNull(mBinding)) {
            // Kept so that later key presses and initFocus act on the most recently focused item.
            dataPosition = (int) msg.getObj();
            // Below the first row the header background shows; on the last row the end mark.
            mBinding.ivBgHead.setVisibility(dataPosition >= SPAN_COUNT ? View.VISIBLE : View.GONE);
            // With 10 games, lastRow = 9 / 4 = 2, so positions 8 and 9 show ivNoMore. With 0
            // games, Java's integer division gives -1 / 4 = 0, so row 0 counts as the last row.
            int lastRow = (gameListAdapter.getData().size() - 1) / SPAN_COUNT;
            mBinding.ivNoMore.setVisibility(dataPosition / SPAN_COUNT == lastRow ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, meaning not handled, whenever this page is not the active one.
        if (Objects.isNull(activity) || !mVisible || activity.getMainFocusIndex() != MainActivity.FOCUS_DATA_PAGE || activity.getTabIndex() != MainActivity.FOCUS_TAB_GAME) {
            return false;
        }
        AppLogUtils.i(TAG + "onKeyDown>>>  keyCode: " + keyCode + ",dataPosition: " + dataPosition);
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Left from the first column hands focus to the tabs, as the head does.
            if (dataPosition % SPAN_COUNT == 0) {
                // Positions 0, 4, 8 and so on form the first column. Left is never consumed: even
                // after the hand-off the method falls through to return false.
                currentFocus = FOCUS_PARENT_ACTIVITY;
                RecyclerViewUtils.clearRecyclerViewFocus(mBinding.rvData);
                EventBusHelper.postEvent(232, MainActivity.FOCUS_TAB_GAME);
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // Up from the first row goes back to the game head.
            if (dataPosition < SPAN_COUNT) {
                currentFocus = FOCUS_OTHER;
                // Shows the head page and hides this one, then moves focus to the head.
                parentFragment.setChangePageIndex(0);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            // Enter, Center and A are consumed even when startGame opens the login screen or finds
            // no game.
            startGame(dataPosition);
            return true;
        }
        return false;
    }

    private void startGame(int position) {
        // Login is checked first, so without a login the QR login screen opens and the position is
        // never checked.
        if (!mPresenter.checkLogin()) {
            startActivity(QrCodeLoginActivity.class);
            return;
        }
        // Guards an empty or shorter list, for example dataPosition 0 before any games have
        // arrived.
        if (position < 0 || position >= gameListAdapter.getData().size()) {
            return;
        }
        GameBean gameItemBean = gameListAdapter.getData().get(position);
        // Records the chosen id in the shared APPConstants holder before the details screen
        // starts.
        APPConstants.selectGameId.set(gameItemBean.getId());
        Intent intent = new Intent(mContext, GameDetailsActivity.class);
        Bundle bundle = new Bundle();
        // The bean travels nested: it is stored under "gameBean" inside the bundle that goes under
        // "gameBundle"; putSerializable requires GameBean to be Serializable.
        bundle.putSerializable("gameBean", gameItemBean);
        intent.putExtra("gameBundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears this again, so focus and key handling stop while another screen covers
        // this one.
        mVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mVisible = false;
    }

    @Override
    public void showMessage(String message) {
        // TextUtils.isEmpty treats null as empty, so a null message from the server shows no
        // toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    protected boolean useEvent() {
        return true;
    }
}
