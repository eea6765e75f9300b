/*
 * Shows one CDK goods item, loaded by the id passed in the intent, with a purchase QR code and an
 * optional second page of archive levels that can be launched as a trial game with a TV-style
 * remote. The presenter is asked for data and calls back into the public update methods. updateUI
 * binds the goods and requests the QR code, updateQrUrl draws the code on a background thread and
 * starts a ten-minute auto-refresh, and updateArchiveUI fills the level list. Key presses drive
 * both pages, and focus on the chosen level is applied with delayed retries. Every callback checks
 * isAlive first because results can arrive after the screen has started finishing.
 */
package com.sylavik.zk.games.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.ArchiveGameListBean;
import com.sylavik.zk.games.base.bean.CdkGoodsBean;
import com.sylavik.zk.games.base.bean.CheckGameOpenBean;
import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.dranerio.gamesdk.utils.ZXingUtils;
import com.sylavik.zk.games.databinding.ActivityCdkDetailsBinding;
import com.sylavik.zk.games.ui.adapter.ArchiveLevelAdapter;
import com.sylavik.zk.games.ui.adapter.GameTagAdapter;
import com.sylavik.zk.games.ui.dialog.CdkPaymentDialog;
import com.sylavik.zk.games.ui.model.CdkModel;
import com.sylavik.zk.games.ui.presenter.CDKActPresenter;
import com.sylavik.zk.games.weiget.MItemDecoration;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.base.utils.SPUtils;
import com.dranerio.gamesdk.data.bean.GameStateBean;
import com.dranerio.gamesdk.invoke.OnGameConnListener;
import com.dranerio.gamesdk.invoke.SaHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CdkDetailsActivity extends BaseActivity<CDKActPresenter> implements IView {

    /**
     * Intent extra key; initView finishes the activity when this string is missing or empty.
     */
    public static final String EXTRA_GOODS_ID = "goodsId";
    /**
     * Message ids for the main-thread handler: one retries archive focus and the other triggers
     * the QR refresh. Focus retries stop after MAX_ARCHIVE_FOCUS_RETRY attempts.
     */
    private static final int REFRESH_ARCHIVE_FOCUS = 11;
    private static final int MAX_ARCHIVE_FOCUS_RETRY = 5;
    private static final int UPDATE_QR_CODE = 10;

    /**
     * Which of the two view groups is visible; key handling and the list callbacks branch on it.
     */
    private enum DetailPage {
        DETAIL,
        ARCHIVE
    }

    /**
     * 10 * 60 * 1000 = 600000 ms, the delay after a QR image is shown before a new code is
     * requested.
     */
    private final int codePastDueTime = 10 * 60 * 1000;//二维码过期时间，10分钟

    private ActivityCdkDetailsBinding mBinding;

    private GameTagAdapter tagAdapter;
    private ArchiveLevelAdapter archiveLevelAdapter;
    /**
     * Sorted levels that selectedArchiveIndex points into; the adapter gets its own copy, so the
     * range checks here use this list.
     */
    private final List<ArchiveGameListBean.DataBean> archiveLevelList = new ArrayList<>();
    /**
     * A single thread, so QR bitmaps are built one at a time off the main thread; it is shut down
     * in onDestroy.
     */
    private final ExecutorService qrExecutor = Executors.newSingleThreadExecutor();
    private CdkGoodsBean.DataBean cdkDataBean;
    private String goodsId;

    private DetailPage currentPage = DetailPage.DETAIL;
    /**
     * archiveListLoaded is set after any successful response, even an empty one, and
     * archiveListLoading blocks a second request while one is in flight.
     */
    private boolean archiveListLoaded = false;
    private boolean archiveListLoading = false;
    private boolean archiveListInitialized = false;
    private int selectedArchiveIndex = 0;
    /**
     * True while focus is being moved in code, so focus reports from the adapter during clearing
     * and scrolling cannot overwrite selectedArchiveIndex.
     */
    private boolean archiveSelectionLocked = false;
    private int archiveFocusRetryCount = 0;

    /**
     * Bound to the main looper, so both messages are handled on the UI thread; it is set to null
     * in onDestroy, and every sender checks for that.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            if (!isAlive()) return false;

            //如果二维码的倒计时到了，自动刷新一次
            if (msg.what == UPDATE_QR_CODE &&
                    cdkDataBean != null &&
                    cdkDataBean.getId() != null) {
                LogUtil.d(TAG + "倒计时结束，自动刷新二维码");
                // Requests a fresh code for the goods currently bound; the timer is only started
                // again once updateQrUrl shows a new image.
                mPresenter.getRechargeQrCode(cdkDataBean.getId());
            } else if (msg.what == REFRESH_ARCHIVE_FOCUS) {
                // Retry for a list row whose view holder was not yet bound; see
                // requestArchiveItemFocus.
                requestArchiveItemFocus(selectedArchiveIndex);
            }
            return false;
        }
    });

    @Override
    public ViewBinding getmBinding() {
        // The binding is kept because every view access and isAlive depend on it.
        mBinding = ActivityCdkDetailsBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new CDKActPresenter(this, new CdkModel());
    }

    @Override
    public void initView() {
        AppLogUtils.d(TAG + "initView>>> 000");
        // Without a goods id there is nothing to load, so the screen closes instead of showing
        // empty views.
        if (!parseIntent()) {
            finish();
            return;
        }

        initDetailViews();
        showPage(DetailPage.DETAIL);

        // Starts the chain: the goods details arrive through updateUI, which then requests the QR
        // code.
        loadCdkPurchasePageData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAlive()) {
            // Resets the hint from the starting text set by startSelectedArchive when the user
            // comes back to this screen.
            mBinding.tvAKeyHint.setText(getString(R.string.startGame));
        }
    }

    @Override
    public void onDestroy() {
        // The game listener is detached first so SaHelper no longer calls into this activity;
        // shutdownNow drops queued QR work, and clearing the handler cancels the pending QR
        // refresh and focus retries.
        SaHelper.getInstance().setConnectListener(null);
        qrExecutor.shutdownNow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private boolean parseIntent() {
        AppLogUtils.d(TAG + "parseIntent>>> 000");
        Intent intent = getIntent();
        if (intent == null) return false;

        goodsId = intent.getStringExtra(EXTRA_GOODS_ID);
        if (TextUtils.isEmpty(goodsId)) {
            AppLogUtils.e(TAG + " parseIntent, goodsId == NULL!");
            return false;
        }
        // Reset so this goods id starts with a fresh archive fetch.
        archiveListLoaded = false;
        archiveListLoading = false;
        AppLogUtils.d(TAG + "parseIntent>>> 111");
        return true;
    }

    private void initDetailViews() {
        AppLogUtils.d(TAG + "initDetailViews>>> 000");
        // Guarded so item decorations are not added twice if this runs again.
        if (tagAdapter == null) {
            tagAdapter = new GameTagAdapter(mContext);
            mBinding.rvGameTag.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            float itemSpace = mContext.getResources().getDimension(R.dimen.dp_4);
            mBinding.rvGameTag.addItemDecoration(new MItemDecoration(LinearLayoutManager.HORIZONTAL, itemSpace));
            mBinding.rvGameTag.setAdapter(tagAdapter);
        }
        AppLogUtils.d(TAG + "initDetailViews>>> 111");
    }

    private void loadCdkPurchasePageData() {
        AppLogUtils.d(TAG + "loadCdkPurchasePageData>>> 000");
        mPresenter.getCdkDetails(goodsId);
    }

    private void ensureArchiveListInitialized() {
        // The adapter is created the first time the archive page or its data is needed; the flag
        // makes this run once.
        if (!archiveListInitialized && isAlive()) {
            archiveListInitialized = true;
            archiveLevelAdapter = new ArchiveLevelAdapter(mContext, mBinding.rvArchiveList);
            archiveLevelAdapter.setOnArchiveFocusListener(this::onArchiveFocusChanged);
            mBinding.rvArchiveList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mBinding.rvArchiveList.setAdapter(archiveLevelAdapter);
        }
    }

    private void onArchiveFocusChanged(int position) {
        // Focus reports are ignored while focusArchiveItem is moving focus itself.
        if (archiveSelectionLocked) return;
        syncArchiveSelection(position, false);
    }

    private void syncArchiveSelection(int position, boolean notifyAdapter) {
        if (archiveLevelList.isEmpty()) {
            selectedArchiveIndex = 0;
            return;
        }
        // Clamps into range: with 3 levels, position 5 becomes 2 and -1 becomes 0.
        selectedArchiveIndex = Math.max(0, Math.min(position, archiveLevelList.size() - 1));
        if (notifyAdapter && archiveLevelAdapter != null) {
            archiveLevelAdapter.setFocusPosition(selectedArchiveIndex, true);
        }
    }

    private void focusArchiveItem(int position) {
        if (!isAlive() || archiveLevelList.isEmpty()) return;

        // Lock first, then set the index, scroll so the row can be bound, and request focus after
        // the next layout pass via post.
        archiveSelectionLocked = true;
        // Each new target gets a fresh retry budget.
        archiveFocusRetryCount = 0;
        syncArchiveSelection(position, true);
        mBinding.rvArchiveList.scrollToPosition(selectedArchiveIndex);
        mBinding.rvArchiveList.post(() -> requestArchiveItemFocus(selectedArchiveIndex));
    }

    private void requestArchiveItemFocus(int position) {
        if (!isAlive() || archiveLevelList.isEmpty()) {
            archiveSelectionLocked = false;
            return;
        }

        // Focus is taken from whichever view in the list holds it before it moves to the target
        // row.
        View currentFocus = mBinding.rvArchiveList.findFocus();
        if (currentFocus != null && currentFocus != mBinding.rvArchiveList) {
            currentFocus.clearFocus();
        }

        // Null when the row has not been bound yet after the scroll.
        RecyclerView.ViewHolder holder = mBinding.rvArchiveList.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            holder.itemView.requestFocus();
            archiveSelectionLocked = false;
            return;
        }

        // Retries every 200 ms up to 5 times, about one second in all; queued retries are removed
        // so only one is pending.
        if (handler != null && archiveFocusRetryCount < MAX_ARCHIVE_FOCUS_RETRY) {
            archiveFocusRetryCount++;
            handler.removeMessages(REFRESH_ARCHIVE_FOCUS);
            handler.sendEmptyMessageDelayed(REFRESH_ARCHIVE_FOCUS, 200);
            return;
        }

        // Once the retries run out, the list itself takes focus so key events still reach this
        // screen, and the lock is released.
        mBinding.rvArchiveList.requestFocus();
        archiveSelectionLocked = false;
    }

    /**
     * Moves by delta rows; a target outside the list is ignored rather than clamped, so the
     * selection stays put at either end.
     */
    private void moveArchiveSelection(int delta) {
        int nextPosition = selectedArchiveIndex + delta;
        if (nextPosition < 0 || nextPosition >= archiveLevelList.size()) {
            return;
        }
        focusArchiveItem(nextPosition);
    }

    /**
     * Presenter callback with the goods details; they are kept for the archive checks and the QR
     * refresh.
     */
    public void updateUI(CdkGoodsBean.DataBean bean) {
        if (!isAlive() || bean == null) return;

        AppLogUtils.d(TAG + " updateUI, bean：" + bean.getName());
        this.cdkDataBean = bean;
        bindGoodsDetailUi(this.cdkDataBean);

        //请求CDK充值二维码url
        if (cdkDataBean.getId() != null) {
            mPresenter.getRechargeQrCode(cdkDataBean.getId());
        }
    }

    private void bindGoodsDetailUi(CdkGoodsBean.DataBean bean) {
        //商品详情
        if (!TextUtils.isEmpty(bean.getDescription())) {
            mBinding.tvGameDes.setText(bean.getDescription());
        }
        //名字
        if (!TextUtils.isEmpty(bean.getName())) {
            mBinding.tvGameName.setText(bean.getName());
        }
        //价格
        if (!(Objects.isNull(bean.getPrice())) &&
                bean.getPrice() > 0) {
            // Only a positive price is shown; zero or null leaves the view's current text.
            mBinding.tvGamePrice.setMoneyText(String.valueOf(bean.getPrice()));
        }
        //背景图
        List<CdkGoodsBean.DataBean.GoodsResourceListBean> resourceList = bean.getGoodsResourceList();
        // The first resource of type "details" with a non-empty URL becomes the background; any
        // later ones are ignored.
        if (resourceList != null && !resourceList.isEmpty()) {
            for (CdkGoodsBean.DataBean.GoodsResourceListBean resource : resourceList) {
                if (resource != null && "details".equals(resource.getType()) &&
                        !TextUtils.isEmpty(resource.getUrl())) {
                    String url = AppUtils.checkResUrl(resource.getUrl());
                    GlideUtils.intoBgImg(mContext, url, mBinding.ivGameBg.getDrawable(), mBinding.ivGameBg);
                    break;
                }
            }
        }
        //标签
        List<TagResListBean> goodsTagList = new ArrayList<>();
        if (bean.getGoodsTagList() != null) {
            goodsTagList.addAll(bean.getGoodsTagList());
        }
        // The first tag is dropped and the rest are shown, so with 3 tags only tags 2 and 3
        // appear; a single tag leaves the adapter unchanged.
        if (goodsTagList.size() > 1) {
            goodsTagList.remove(0);
            if (!goodsTagList.isEmpty() && tagAdapter != null) {
                tagAdapter.setNewData(goodsTagList);
            }
        }

        // The trial entry shows only when getArchiveDemo is true; updateArchiveUI or
        // onArchiveListError may hide it later.
        mBinding.groupTryPlay.setVisibility(canEnterArchivePage() ? View.VISIBLE : View.GONE);
    }

    public void updateArchiveUI(List<ArchiveGameListBean.DataBean> dataBeans) {
        if (!isAlive()) return;

        // Loading is cleared even on an empty result so a later request is not blocked.
        archiveListLoading = false;
        archiveLevelList.clear();
        if (dataBeans != null && !dataBeans.isEmpty()) {
            archiveLevelList.addAll(dataBeans);
            // Ascending by sort, with null counted as 0. Collections.sort is stable, so levels
            // with equal keys keep the server order. Sort values null, 2, 1 give the order null,
            // 1, 2.
            Collections.sort(archiveLevelList, new Comparator<ArchiveGameListBean.DataBean>() {
                @Override
                public int compare(ArchiveGameListBean.DataBean first, ArchiveGameListBean.DataBean second) {
                    int firstSort = first.getSort() != null ? first.getSort() : 0;
                    int secondSort = second.getSort() != null ? second.getSort() : 0;
                    return Integer.compare(firstSort, secondSort);
                }
            });
        }

        // Marked loaded even when empty, so enterArchivePage shows the no-level message without
        // asking again.
        archiveListLoaded = true;
        if (archiveLevelList.isEmpty()) {
            // On the archive page an empty list sends the user back; on the detail page the trial
            // entry is hidden instead.
            if (currentPage == DetailPage.ARCHIVE) {
                showMessage(getString(R.string.no_archive_level));
                showPage(DetailPage.DETAIL);
            } else {
                mBinding.groupTryPlay.setVisibility(View.GONE);
            }
            return;
        }

        ensureArchiveListInitialized();
        if (archiveLevelAdapter != null) {
            archiveLevelAdapter.setNewData(new ArrayList<>(archiveLevelList));
        }
        // New data resets the selection to the first level.
        selectedArchiveIndex = 0;

        if (currentPage == DetailPage.ARCHIVE) {
            focusArchiveItem(0);
        }
    }

    public void updateQrError(String errorMessage){
        if (!isAlive()) return;
        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_qrcode_error);
        mBinding.ivQrCode.setBackground(drawable);
        mBinding.ivQrCode.setImageDrawable(null); // the expired code must not show over it

        // The message line is shown only when text is given; updateQrUrl hides it again.
        if (!TextUtils.isEmpty(errorMessage)) {
            mBinding.tvQrCodeErrorMsg.setVisibility(View.VISIBLE);
            mBinding.tvQrCodeErrorMsg.setText(errorMessage);
        }
    }

    public void updateQrUrl(String qrUrl) {
        if (!isAlive() || TextUtils.isEmpty(qrUrl)) return;

        mBinding.tvQrCodeErrorMsg.setVisibility(View.GONE);
        // The size is read on the main thread; the bitmap is built on qrExecutor and applied back
        // on the UI thread.
        int qrSize = (int) getResources().getDimension(R.dimen.dp_151);
        qrExecutor.execute(() -> {
            Bitmap qrBitmap = ZXingUtils.createQRImage(qrUrl, qrSize, qrSize);
            runOnUiThread(() -> {
                // The activity may have finished while encoding, and a null bitmap leaves the
                // previous image in place.
                if (!isAlive() || qrBitmap == null) return;
                mBinding.ivQrCode.setImageBitmap(qrBitmap);
                if (handler != null) {
                    // Restarts the countdown so only one refresh is pending, 600000 ms after this
                    // image appears.
                    handler.removeMessages(UPDATE_QR_CODE);
                    handler.sendEmptyMessageDelayed(UPDATE_QR_CODE, codePastDueTime);
                }
            });
        });
    }

    private boolean canEnterArchivePage() {
        // Boolean.TRUE.equals treats a null flag as false.
        return cdkDataBean != null && Boolean.TRUE.equals(cdkDataBean.getArchiveDemo());
    }

    private void showPage(DetailPage targetPage) {
        AppLogUtils.d(TAG + "showPage>>> 000");
        if (!isAlive()) return;

        currentPage = targetPage;
        if (currentPage == DetailPage.DETAIL) {
            mBinding.groupPageDetail.setVisibility(View.VISIBLE);
            mBinding.groupPageArchive.setVisibility(View.GONE);
        } else {
            // The QR auto-refresh keeps running while the archive page is shown, so the code is
            // current when the user comes back.
            if(cdkDataBean != null && !Objects.isNull(cdkDataBean.getArchiveTimes())){
                // The trial count is set only when archiveTimes is present; otherwise the previous
                // text stays.
                mBinding.tvTryGameTime.setText(String.valueOf(cdkDataBean.getArchiveTimes()));
            }
            ensureArchiveListInitialized();
            mBinding.groupPageDetail.setVisibility(View.GONE);
            mBinding.groupPageArchive.setVisibility(View.VISIBLE);
            // If levels are already loaded, focus returns to the last selected row; otherwise
            // updateArchiveUI focuses row 0 when the data arrives.
            if (!archiveLevelList.isEmpty()) {
                focusArchiveItem(selectedArchiveIndex);
            }
        }
        AppLogUtils.d(TAG + "showPage>> "+currentPage);
    }

    private void loadArchiveListIfNeeded() {
        // Skipped when data is present, a request is in flight, or no goods are bound yet.
        if (archiveListLoaded || archiveListLoading || cdkDataBean == null) {
            return;
        }

        Integer gameId = cdkDataBean.getGameId();
        // A missing or non-positive game id sends no request; the flags are left unchanged so a
        // later call can try again.
        if (gameId == null || gameId <= 0) {
            return;
        }

        archiveListLoading = true;
        mPresenter.getArchiveListDetails(String.valueOf(gameId));
    }

    private void enterArchivePage() {
        if (!canEnterArchivePage()) return;

        // The page switches before loading so updateArchiveUI sees ARCHIVE and focuses the first
        // row when the list arrives.
        showPage(DetailPage.ARCHIVE);
        if (!archiveListLoaded) {
            loadArchiveListIfNeeded();
        } else if (archiveLevelList.isEmpty()) {
            showMessage(getString(R.string.no_archive_level));
            showPage(DetailPage.DETAIL);
        }
    }

    private ArchiveGameListBean.DataBean getSelectedArchive() {
        if (archiveLevelList.isEmpty()) {
            return null;
        }
        // An out-of-range index is reset to 0 instead of failing.
        if (selectedArchiveIndex < 0 || selectedArchiveIndex >= archiveLevelList.size()) {
            selectedArchiveIndex = 0;
        }
        return archiveLevelList.get(selectedArchiveIndex);
    }

    private void startSelectedArchive() {
        // Logged-out users are sent to the QR login screen instead.
        if (!mPresenter.checkLogin()) {
            startActivity(QrCodeLoginActivity.class);
            return;
        }

        ArchiveGameListBean.DataBean archiveBean = getSelectedArchive();
        if (archiveBean == null) {
            showMessage(getString(R.string.no_archive_level));
            return;
        }

        Integer gameId = cdkDataBean != null ? cdkDataBean.getGameId() : null;
        AppLogUtils.d(TAG + "startSelectedArchive index=" + selectedArchiveIndex
                + ", levelId=" + archiveBean.getId()
                + ", gameId=" + gameId);

        // The hint shows the starting text while the open check runs; error results and onResume
        // set it back.
        mBinding.tvAKeyHint.setText(getString(R.string.startGaming));
        mPresenter.checkOpenArchiveGame(archiveBean);
    }

    public void openArchiveGameResult(String flag, CheckGameOpenBean.DataBean bean, ArchiveGameListBean.DataBean archiveBean) {
        if (!isAlive() || archiveBean == null) return;

        AppLogUtils.d(TAG + "openArchiveGameResult>> flag:" + flag + ", dataBean:" + archiveBean);
        // Only "open_game" launches. The ids are read from the level itself, and a missing or
        // non-positive id stops the launch.
        if ("open_game".equals(flag)) {
            Integer levelId = archiveBean.getId();
            Integer gameId = archiveBean.getGameId();
            if (levelId == null || levelId <= 0 || gameId == null || gameId <= 0) {
                return;
            }
            SaHelper.getInstance().startGame(gameId, mPresenter.getUserId(), levelId);
            // The listener is attached right after startGame and removed in onDestroy.
            SaHelper.getInstance().setConnectListener(gameConnListener);
        } else {
            handleOpenGameError(flag, bean);
            mBinding.tvAKeyHint.setText(getString(R.string.startGame));
        }
    }

    private void handleOpenGameError(String flag, CheckGameOpenBean.DataBean bean) {
        // Each known flag maps to a message or a screen; "not_login" also clears the stored login
        // flag before opening login.
        switch (flag) {
            case "not_finish":
                showMessage("当前账号上次游戏正在结算，请稍后...");
                break;
            case "not_login":
                SPUtils.getInstance().putBoolean("hasLogin", false);
                startActivity(QrCodeLoginActivity.class);
                break;
            case "not_vip":
                showMessage("该游戏需要VIP才可以畅玩");
                startActivity(PaymentListActivity.class);
                break;
            case "device_ws_offline":
                showMessage("设备网络异常");
                break;
            case "not_has_game":
                showMessage("暂未拥有该游戏，请先购买。");
                break;
            case "others_exception":
                if (!(Objects.isNull(bean)) && !(TextUtils.isEmpty(bean.getMessage()))) {
                    showMessage(bean.getMessage());
                } else {
                    showMessage("启动游戏失败");
                }
                break;
            default:
                showMessage("启动游戏失败");
                break;
        }
    }

    private final OnGameConnListener gameConnListener = new OnGameConnListener() {

        //当游戏连接状态发生改变时调用
        @Override public void onGameStateChange(int state, GameStateBean gameState) {
        }

        //发生异常时调用
        @Override public void onConnError(int code, GameStateBean gameState) {
            if (!isAlive()) return;
            if (gameState == null) return;
            // Codes below 100 and errors without a state are not shown.
            if (code < 100) return;
            String message = gameState.getMessage();
            if (!TextUtils.isEmpty(message)) {
                showMessage(message);
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!isAlive()) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // A key down less than 300 ms after the previous one skips page handling and goes to
            // the default dispatch; key ups always do. The time is recorded whether or not the key
            // was handled.
            if (currentTime - lastDownTime > 300) {
                if (handlePageKey(event)) {
                    lastDownTime = currentTime;
                    return true;
                }
                lastDownTime = currentTime;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean handlePageKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // B or Back closes the screen from either page.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        if (currentPage == DetailPage.DETAIL) {
            // Confirm keys are consumed on the detail page without further action
            if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                return true;
            }
            // DPAD down opens the archive page only when the goods allow a trial; otherwise the
            // key falls through to normal focus movement.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && canEnterArchivePage()) {
                enterArchivePage();
                return true;
            }
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BUTTON_A || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            startSelectedArchive();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // UP on the first row returns to the detail page; DOWN on the last row is consumed
            // without moving.
            if (selectedArchiveIndex <= 0) {
                showPage(DetailPage.DETAIL);
            } else {
                moveArchiveSelection(-1);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (selectedArchiveIndex < archiveLevelList.size() - 1) {
                moveArchiveSelection(1);
            }
            return true;
        }
        return false;
    }

    @Override public boolean useEvent() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        if (!isAlive()) return;
        if (msg == null) return;
        int msgId = msg.getMsgId();
        // Only event id 233 is handled. Its object is parsed as JSON and must carry a non-empty
        // goodsName and a positive goodsId equal to the bound goods id before the payment dialog
        // is shown.
        if (msgId == 233) {
            Object eventData = msg.getObj();
            if (eventData != null && cdkDataBean != null) {
                String jsonStr = eventData.toString();
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    if (jsonObject.containsKey("goodsName") && jsonObject.containsKey("goodsId")) {
                        String goodsName = jsonObject.getString("goodsName");
                        int eventGoodsId = jsonObject.getIntValue("goodsId");
                        if (!TextUtils.isEmpty(goodsName) && eventGoodsId > 0 && (Objects.equals(eventGoodsId, cdkDataBean.getId()))) {
                            CdkPaymentDialog dialog = new CdkPaymentDialog(mContext);
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * archiveListLoaded stays false on error, so entering the archive page later requests the list
     * again.
     */
    public void onArchiveListError(String message) {
        if (!isAlive()) return;
        archiveListLoading = false;
        if (!TextUtils.isEmpty(message)) {
            showMessage(message);
        }
        if (currentPage == DetailPage.ARCHIVE) {
            showPage(DetailPage.DETAIL);
        } else {
            mBinding.groupTryPlay.setVisibility(View.GONE);
        }
    }

    private boolean isAlive() {
        // mBinding is null until getmBinding runs, so this also guards calls made before the views
        // exist.
        return mBinding != null && !isFinishing() && !isDestroyed();
    }
}
