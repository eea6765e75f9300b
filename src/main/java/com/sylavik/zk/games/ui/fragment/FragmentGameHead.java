/*
 * Drives the top section of a TV game page: a four-column game grid, a hero area with background,
 * name, description and tags, and D-pad focus handling. The presenter is created in initPresenter
 * and asked to load data once a network event reports the host reachable and the device
 * initialized; results come back through updateGame and updateTrialGameList. Focus events carry
 * the focused position, which selects the hero content, and a delayed Handler message moves real
 * view focus onto that grid cell. Key handling, focus and clicks only act while the host is a
 * MainActivity whose main focus is the data page on the game tab.
 */
package com.sylavik.zk.games.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseFragment;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.HostNetBean;
import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.constans.APPConstants;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.base.utils.RecyclerViewUtils;
import com.sylavik.zk.games.databinding.FragmentGameHeadBinding;
import com.sylavik.zk.games.ui.CdkDetailsLauncher;
import com.sylavik.zk.games.ui.GameDetailsActivity;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.adapter.GameAdapter;
import com.sylavik.zk.games.ui.adapter.GameTagAdapter;
import com.sylavik.zk.games.ui.model.MainGameModel;
import com.sylavik.zk.games.ui.presenter.GameHeadPresenter;
import com.sylavik.zk.games.weiget.MItemDecoration;
import com.sylavik.zk.games.weiget.recyclerView.RxRecyclerViewTV;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentGameHead extends BaseFragment<GameHeadPresenter>
        implements IView {

    /**
     * Set in onAttach only when the host is a MainActivity; while it is null, startGame, initFocus
     * and onKeyDown all return early.
     */
    private MainActivity activity;
    private FragmentGameHeadBinding mBinding;
    private GameAdapter gameAdapter;
    private GameTagAdapter tagAdapter;
    private FragmentMainGame parentFragment;
    /**
     * True between onResume and onPause; initView also resets it to false. initFocus and onKeyDown
     * do nothing while it is false.
     */
    private boolean mVisible;

    private final int FOCUS_GAME_LIST = 10;
    /**
     * Makes sure the network event loads data only once; initView and the game-list flush sticky
     * event reset it so the next network event loads again.
     */
    private boolean initData = false;
    /**
     * Grid index of the focused game, taken from the position-refresh event; it selects the hero
     * content, the cell the Handler focuses, and the game started by the confirm keys.
     */
    private int dataPosition = 0;

    private List<GameBean> gameList = new ArrayList<>();

    /**
     * Only its first entry is used, both for the trial hero content and for the purchase that a
     * trial grid cell starts.
     */
    private List<GameBean> trialGameList = new ArrayList<>();

    /**
     * Counts focus retries; initFocus resets it to 0, so one request makes at most six attempts:
     * the first one 200 ms after the request, then up to five retries 200 ms apart, about 1200 ms
     * in all.
     */
    private int focusChangeCount = 0;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Messages with any other what value, such as a different currentFocus sent from
            // onKeyDown, are dropped.
            if (msg.what == FOCUS_GAME_LIST) {
                if (Objects.isNull(mBinding)) {
                    return false;
                }

                // Guards against positions beyond the current data, for example dataPosition 12
                // after a reload with 8 games.
                if (dataPosition < 0 || Objects.isNull(gameAdapter) || dataPosition >= gameAdapter.getItemCount()) {
                    return false;
                }
                AppLogUtils.d(TAG + "handle>>> holder, dataPosition " + dataPosition + ",gameAdapter: " + gameAdapter.getItemCount());

                // The holder is null while the cell is not laid out yet, for example just after
                // setNewData, which is why a retry is scheduled below.
                RecyclerView.ViewHolder holder = mBinding.recycler.findViewHolderForAdapterPosition(dataPosition);
                AppLogUtils.d(TAG + "handle>>> holder, holder:222 " + holder);
                if (!Objects.isNull(holder)) {
                    holder.itemView.requestFocus();
                } else {
                    // item not laid out yet: retry a few times
                    AppLogUtils.d(TAG + "handle>>> holder, holder:333,focusChangeCount: " + focusChangeCount);
                    if (focusChangeCount < 5) {
                        focusChangeCount++;
                        mHandler.sendEmptyMessageDelayed(FOCUS_GAME_LIST, 200);
                    }
                }
            }

            return false;
        }
    });


    public FragmentGameHead() {
    }

    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToParent) {
        mBinding = FragmentGameHeadBinding.inflate(inflater, container, attachToParent);
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new GameHeadPresenter(this, new MainGameModel());
    }

    @Override
    protected void initView() {
        AppLogUtils.i(TAG + "initView>>> ");
        parentFragment = (FragmentMainGame) this.requireParentFragment();

        // The adapters are created only once, so a later initView on the same instance keeps the
        // existing grid and tag list.
        if (gameAdapter == null) {
            gameAdapter = new GameAdapter(mContext, mBinding.recycler);
            mBinding.recycler.setLayoutManager(new GridLayoutManager(mContext, 4));
            mBinding.recycler.setAdapter(gameAdapter);
        }

        if (tagAdapter == null) {
            tagAdapter = new GameTagAdapter(mContext);
            mBinding.rvGameTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            float tagSpace = mContext.getResources().getDimension(R.dimen.dp_4);
            mBinding.rvGameTag.addItemDecoration(new MItemDecoration(LinearLayoutManager.HORIZONTAL, tagSpace));
            mBinding.rvGameTag.setAdapter(tagAdapter);
        }

        mBinding.recycler.setOnItemClickListener(new RxRecyclerViewTV.OnItemClickListener() {
            @Override
            public void onItemClick(RxRecyclerViewTV parent, View v, int position) {
                startGame(position);
            }
        });

        //下一页动画
        APNGDrawable apngDrawable = APNGDrawable.fromAsset(mContext, "icon_next_page.png");
        if (apngDrawable != null) {
            mBinding.ivNextPage.setImageDrawable(apngDrawable);
        }

        // Clearing these flags means the next network event loads data again and focus is not
        // requested until onResume.
        initData = false;
        mVisible = false;
        dataPosition = 0;
    }

    /**
     * The click listener passes the clicked position, and the confirm keys pass dataPosition.
     */
    private void startGame(int position) {
        if (Objects.isNull(activity)) {
            return;
        }

        // Clicks are ignored unless the game tab's data page has main focus.
        if (activity.getMainFocusIndex() != MainActivity.FOCUS_DATA_PAGE || activity.getTabIndex() != MainActivity.FOCUS_TAB_GAME) {
            return;
        }
        AppLogUtils.i(TAG + "startGame>>> 000  " + position + ",activity.getTabIndex()" + activity.getTabIndex());
        AppLogUtils.i(TAG + "startGame>>> 111  " + position);

        if (Objects.isNull(gameAdapter) || Objects.isNull(gameAdapter.getData())) {
            AppLogUtils.e(TAG + "startGame>>> gameAdapter==NULL!  ");
            return;
        }

        if (position < gameAdapter.getData().size()) {
            GameBean gameItemBean = gameAdapter.getData().get(position);
            // A grid cell with item view type 1 stands for the trial recommendation and takes the
            // trial path before the login check; startTrialPlay checks login itself.
            if (gameItemBean.getItemViewType() == 1) {
                //试玩推荐游戏
                startTrialPlay();
                return;
            }
        }

        // Without login the user goes to the QR-code login screen; with login the game is stored
        // in APPConstants.selectGameId and passed to GameDetailsActivity inside the "gameBundle"
        // bundle under the "gameBean" key.
        if (mPresenter.checkLogin()) {
            if (gameAdapter == null || gameAdapter.getData().isEmpty()) {
                return;
            }

            if (position < gameAdapter.getData().size()) {
                GameBean gameItemBean = gameAdapter.getData().get(position);
                APPConstants.selectGameId.set(gameItemBean.getId());

                Intent intent = new Intent(mContext, GameDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("gameBean", gameItemBean);
                intent.putExtra("gameBundle", bundle);
                startActivity(intent);
            }
        } else {
            startActivity(QrCodeLoginActivity.class);
        }
    }

    private void startTrialPlay() {
        AppLogUtils.e(TAG + "startTrialPlay>> 000 ");
        if (!mPresenter.checkLogin()) {
            startActivity(QrCodeLoginActivity.class);
            return;
        }
        // An empty trial list shows a toast instead of failing on get(0).
        if (Objects.isNull(trialGameList) || trialGameList.isEmpty()) {
            showMessage("暂无试玩推荐");
            return;
        }

        GameBean gameItemBean = trialGameList.get(0);
        if (Objects.isNull(gameItemBean)) {
            showMessage("暂无试玩推荐");
            return;
        }

        // A null or non-positive goods id stops here, logged but with no toast, so a purchase
        // screen is never opened without a valid id.
        if (Objects.isNull(gameItemBean.getGoodsId()) || gameItemBean.getGoodsId() <= 0) {
            AppLogUtils.e(TAG + "startTrialPlay， goodsId==NULL!");
            return;
        }
        CdkDetailsLauncher.launchForCdkPurchase(mContext, gameItemBean.getGoodsId());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getMainAct();
    }

    private void getMainAct() {
        FragmentActivity host = getActivity();
        // Skips hosts that are finishing or destroyed, so activity stays null in that case.
        if (host == null || host.isFinishing() || host.isDestroyed()) {
            return;
        }

        if (host instanceof MainActivity) {
            activity = (MainActivity) host;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogUtils.d(TAG + "onResume... ");
        mVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogUtils.d(TAG + "onPause... ");
        mVisible = false;
    }

    @Override
    public void initFocus() {
        if (Objects.isNull(activity)) {
            return;
        }
        AppLogUtils.i(TAG + "initFocus... MainIndex: " + activity.getTabIndex());

        // Focus is requested only while this fragment is resumed and the game tab's data page has
        // main focus; the 200 ms delay gives the grid time to lay out before the Handler looks up
        // the holder.
        if (mVisible && activity.getMainFocusIndex() == MainActivity.FOCUS_DATA_PAGE && activity.getTabIndex() == MainActivity.FOCUS_TAB_GAME) {
            focusChangeCount = 0;
            AppLogUtils.i(TAG + "initFocus...111 ");
            // Setting currentFocus here is what lets later LEFT, DOWN and RIGHT keys treat the
            // grid as focused.
            currentFocus = FOCUS_GAME_LIST;
            mHandler.sendEmptyMessageDelayed(currentFocus, 200);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sticky, so a flush posted while this fragment is not registered still resets initData when
     * it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyEvent(EventMsg msg) {
        // game list flush
        if (msg.getMsgId() == 221) {
            initData = false;
            AppLogUtils.d(TAG + "onStickyEvent>>> GAME_LIST_FLUSH ");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        // network connect
        if (msg.getMsgId() == 206) {
            HostNetBean hostNetBean = (HostNetBean) msg.getObj();
            // Data loads only when the network is reachable and APPConstants.Code.INIT_DEVICE is
            // set; if either fails, only a log line is written and a later event can still load.
            boolean netReachable = hostNetBean.isNet();
            boolean deviceInitialized = APPConstants.Code.INIT_DEVICE.get();
            AppLogUtils.d(TAG + "onEvent>>NET_CONNECT, initDevice " + deviceInitialized);
            if (netReachable && deviceInitialized) {
                if (!initData) {
                    initData = true;
                    mPresenter.initData();
                }
            } else {
                AppLogUtils.d("当前网络异常");
            }
        // refresh main game position
        } else if (msg.getMsgId() == 205) {
            GameBean gameBean = (GameBean) msg.getObj();
            // The event's focus position becomes dataPosition, and the hero area is redrawn from
            // the same event object.
            this.dataPosition = gameBean.getFocusPosition();
            AppLogUtils.d(TAG + "REFRESH_MAIN_GAME_POSITION>> dataPosition: " + this.dataPosition);
            updateUI(gameBean);
        }
    }

    public void updateTrialGameList(List<GameBean> trialList) {
        // Clearing first means a null or empty list leaves no stale trial game behind.
        trialGameList.clear();
        if (Objects.isNull(trialList) || trialList.isEmpty()) {
            return;
        }
        trialGameList.addAll(trialList);
    }

    public void updateGame(List<GameBean> mainList) {
        AppLogUtils.d(TAG + "updateGame>> mainList: " + mainList + ",gameAdapter:" + gameAdapter);
        // A null or empty list is ignored, so the grid keeps its previous games rather than going
        // blank.
        if (Objects.isNull(gameAdapter) || Objects.isNull(mainList) || mainList.isEmpty()) {
            return;
        }

        gameList.clear();
        gameList.addAll(mainList);

        // The adapter receives the fragment's own gameList field, which this method clears and
        // refills on every update and onDestroy clears.
        gameAdapter.setNewData(gameList);

        // Redraws the hero for the remembered position; with 10 games and dataPosition 3 it shows
        // game 3, while dataPosition 15 skips the redraw.
        if (dataPosition >= 0 && dataPosition < gameList.size()) {
            updateUI(gameList.get(dataPosition));
        }
        initFocus();
    }

    private void updateUI(GameBean itemBean) {
        if (Objects.isNull(itemBean)) {
            return;
        }

        // A trial cell shows the first trial game in the hero area; it does nothing when no trial
        // list has arrived yet.
        if (itemBean.getItemViewType() == 1) {
            updateTrialHeroUI();
        } else {
            updateGameHeroUI(itemBean);
        }
    }

    private void updateTrialHeroUI() {
        if (Objects.isNull(trialGameList) || trialGameList.isEmpty()) {
            return;
        }

        updateGameHeroUI(trialGameList.get(0));
    }

    private void updateGameHeroUI(GameBean itemBean) {
        if (Objects.isNull(itemBean) || Objects.isNull(mBinding)) {
            return;
        }

        List<GameBean.GameResourceListBean> resBeanList = itemBean.getGameResourceList();
        if (resBeanList != null && resBeanList.size() > 0) {
            // Only resources of type "bg" with a non-empty url are used, each loaded into the
            // background view with icon_video_empty as the fallback resource; other types are
            // skipped.
            for (GameBean.GameResourceListBean item : resBeanList) {
                String type = item.getType();
                if (TextUtils.isEmpty(type) || TextUtils.isEmpty(item.getUrl())) {
                    continue;
                }

                if (type.equals("bg")) {
                    Drawable drawable = mBinding.ivGameBg.getDrawable();
                    String bgUrl = AppUtils.checkResUrl(item.getUrl());
                    GlideUtils.intoImg(mContext, bgUrl, drawable, R.mipmap.icon_video_empty, mBinding.ivGameBg);
                }
            }
        }

        // the first tag is not shown in the tag list
        List<TagResListBean> gameTagList = new ArrayList<>();
        if (itemBean.getGameTagList() != null) {
            gameTagList.addAll(itemBean.getGameTagList());
        }
        // For tags [A, B, C] the list shows [B, C]; a single tag or none clears the list, so tags
        // from the previous game never remain.
        if (gameTagList.size() > 1) {
            gameTagList.remove(0);
            if (!gameTagList.isEmpty() && tagAdapter != null) {
                tagAdapter.setNewData(gameTagList);
            }
        } else {
            if (tagAdapter != null) {
                tagAdapter.setNewData(new ArrayList<>());
            }
        }

        // Empty name or description leaves the previous game's text in place.
        if (!TextUtils.isEmpty(itemBean.getName())) {
            mBinding.tvGameName.setText(itemBean.getName());
        }
        if (!TextUtils.isEmpty(itemBean.getDesc())) {
            mBinding.tvGameDes.setText(itemBean.getDesc());
        }
    }

    /**
     * Time of the last accepted key press, used to drop presses that come too fast.
     */
    private long lastDownTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogUtils.i(TAG + "onKeyDown>>>  keyCode:000 ");
        if (Objects.isNull(activity)) {
            return false;
        }

        if (!mVisible || activity.getMainFocusIndex() != MainActivity.FOCUS_DATA_PAGE || activity.getTabIndex() != MainActivity.FOCUS_TAB_GAME) {
            return false;
        }

        AppLogUtils.i(TAG + "onKeyDown>>>  keyCode:111 " + keyCode + ",focusIndex：" + currentFocus + ",dataPosition: " + dataPosition);

        // ignore key presses closer than 300 ms apart
        long currentTime = System.currentTimeMillis();
        // For presses at 1000, 1200 and 1350 ms: 1000 is accepted, 1200 is dropped and leaves
        // lastDownTime at 1000, and 1350 is accepted because 350 > 300.
        if ((currentTime - lastDownTime) > 300) {
            lastDownTime = currentTime;
        } else {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // LEFT only leaves the grid at position 0: the grid focus is cleared and event 232
            // with FOCUS_TAB_GAME is posted; returning false leaves the key unconsumed.
            if (currentFocus == FOCUS_GAME_LIST && dataPosition == 0) {
                currentFocus = FOCUS_PARENT_ACTIVITY;

                RecyclerViewUtils.clearRecyclerViewFocus(mBinding.recycler);
                EventBusHelper.postEvent(232, MainActivity.FOCUS_TAB_GAME);
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // UP re-sends the focus message and consumes the key; it does not reset
            // focusChangeCount, so it gets only the retries left from the last initFocus.
            mHandler.sendEmptyMessageDelayed(currentFocus, 200);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // DOWN from the grid sets page index 1 on the parent fragment and leaves the key
            // unconsumed.
            if (currentFocus == FOCUS_GAME_LIST) {
                currentFocus = FOCUS_OTHER;
                parentFragment.setChangePageIndex(1);
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (currentFocus == FOCUS_GAME_LIST) {
                if (Objects.isNull(gameAdapter) || gameAdapter.getData().isEmpty()) {
                    return false;
                }

                // RIGHT on the last cell keeps focus there by re-sending the focus message and
                // consumes the key; on other cells the key is passed to the host activity's
                // onKeyDown.
                if (dataPosition == gameAdapter.getItemCount() - 1) {
                    mHandler.sendEmptyMessageDelayed(currentFocus, 200);
                    return true;
                } else {
                    getActivity().onKeyDown(keyCode, event);
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            // Enter, D-pad center and gamepad A start the game at dataPosition, that is, the cell
            // the focus event reported.
            startGame(dataPosition);
            return true;
        }
        return false;
    }

    @Override
    public void showMessage(String message) {
        // Empty messages are ignored, so no blank toast is shown.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference makes the activity-gated methods return early once the
        // fragment is detached.
        if (Objects.nonNull(activity)) {
            activity = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gameList.clear();
        trialGameList.clear();
        // A null adapter makes updateGame ignore results that arrive after destruction.
        gameAdapter = null;
        if (Objects.nonNull(mHandler)) {
            // Removing all messages stops a pending focus retry from running after the fragment is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected boolean useEvent() {
        //是否注册eventBus每个子类自己决定
        return true;
    }
}
