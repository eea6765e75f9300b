/*
 * Runs a D-pad driven CDK page with a banner, a horizontal recommend row and a four-column grid of
 * every CDK. initView asks the presenter for banner and list data, and refreshed lists and the
 * focused item positions come back as EventBus messages. currentFocus (inherited) names the
 * focused area, while headFocusIndex and dataFocusIndex keep the position inside each area. Each
 * focus move goes through switchHandle, which posts a delayed Handler message that ends in
 * setFocusToPosition. mVisible is true only between onResume and onPause, and it gates focus moves
 * and key handling; a left press at the page's edge gives focus back to MainActivity through event
 * 232.
 */
package com.sylavik.zk.games.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.app.BaseFragment;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.bean.CdkDataBean;
import com.sylavik.zk.games.base.bean.CdkRecommendItem;
import com.sylavik.zk.games.base.bean.CdkRefreshPayload;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.RecyclerViewUtils;
import com.sylavik.zk.games.databinding.FragmentCdkBinding;
import com.sylavik.zk.games.ui.CdkDetailsLauncher;
import com.sylavik.zk.games.ui.MainActivity;
import com.sylavik.zk.games.ui.QrCodeLoginActivity;
import com.sylavik.zk.games.ui.adapter.AllCdkAdapter;
import com.sylavik.zk.games.ui.adapter.CdkRecommendAdapter;
import com.sylavik.zk.games.ui.adapter.PageBannerAdapter;
import com.sylavik.zk.games.ui.model.CdkModel;
import com.sylavik.zk.games.ui.presenter.CdkPresenter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentCdk extends BaseFragment<CdkPresenter> implements IView {
    private FragmentCdkBinding mBinding;
    private PageBannerAdapter bannerAdapter;
    private CdkRecommendAdapter headAdapter;
    private AllCdkAdapter dataAdapter;
    private MainActivity activity;
    private boolean mVisible;
    /**
     * -1 means no recommend item has been chosen yet; initFocus sets it to 0 on first entry and
     * the 228 event sets it to 0 again.
     */
    private int headFocusIndex = -1;
    /**
     * Adapter position of the focused cell in the grid; event 230 updates it and the D-pad
     * handlers change it.
     */
    private int dataFocusIndex = 0;
    /**
     * Column count of the grid. The key handling and the 230 event use a literal 4 for the same
     * row arithmetic, so those must change together with this value.
     */
    private int itemCount = 4;

    /**
     * Both constants act as currentFocus values and also as the Handler message codes that
     * switchHandle sends.
     */
    private static int FOCUS_TAB = 30;
    private static int FOCUS_LIST = 31;


    @Override
    public ViewBinding getBinding(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        // Kept in a field because every later view access goes through it, and the null checks on
        // it tell whether the view exists yet.
        mBinding = FragmentCdkBinding.inflate(inflater, container, attachToRoot);
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new CdkPresenter(this, new CdkModel());
    }

    @Override
    protected void initView() {
        AppLogUtils.d(TAG + "initView>>>>");
        // The cast throws unless the host is MainActivity; onKeyDown relies on this reference to
        // read the activity's focus and tab state.
        activity = (MainActivity) getActivity();
        // Stays false until onResume, so a focus request made before the page is resumed is
        // dropped by switchHandle.
        mVisible = false;
        RectangleIndicator indicator = new RectangleIndicator(mContext);
        IndicatorConfig indicatorConfig = indicator.getIndicatorConfig();
        // Selected dots are dp_11 wide and normal dots dp_4. Both use white, so only the width
        // marks the current page.
        indicatorConfig.setSelectedWidth((int) mContext.getResources().getDimension(R.dimen.dp_11));
        indicatorConfig.setNormalWidth((int) mContext.getResources().getDimension(R.dimen.dp_4));
        indicatorConfig.setRadius((int) mContext.getResources().getDimension(R.dimen.dp_5));
        indicatorConfig.setSelectedColor(ContextCompat.getColor(mContext, R.color.white));
        indicatorConfig.setNormalColor(ContextCompat.getColor(mContext, R.color.white));
        mBinding.banner.setIndicator(indicator);

        // The requests start before the adapters below exist, which is why the 228 handler checks
        // the adapters for null.
        mPresenter.getBannerData();
        mPresenter.getCdkList();

        // Each adapter is built once per fragment instance. A tap on a recommend item goes through
        // the same bounds-checked path as the Enter key.
        if (headAdapter == null) {
            headAdapter = new CdkRecommendAdapter(mBinding.rvRecommend);
            mBinding.rvRecommend.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mBinding.rvRecommend.setAdapter(headAdapter);
            mBinding.rvRecommend.setHasFixedSize(true);
            headAdapter.setOnItemClickListener((adapter, view, position) -> openRecommendItem(position));
        }
        if (dataAdapter == null) {
            dataAdapter = new AllCdkAdapter(mBinding.scrollView, mBinding.rvAllData);
            // With itemCount = 4, position 5 sits in row 1, column 1.
            mBinding.rvAllData.setLayoutManager(new GridLayoutManager(mContext, itemCount));
            mBinding.rvAllData.setAdapter(dataAdapter);
        }
    }

    @Override
    public void initFocus() {
        // Does nothing until getBinding has inflated the view.
        if (Objects.isNull(mBinding)) return;
        AppLogUtils.i(TAG + "initFocus...tabFocusIndex: " + headFocusIndex + ",dataPos:" + dataFocusIndex + ",focusIndex:" + currentFocus);
        // FOCUS_PARENT_ACTIVITY is set when focus was handed to the main navigation. -1 is a first
        // entry and also resets the recommend index to 0. The other listed value only restarts at
        // the top and keeps the last recommend index.
        if (currentFocus == -1 || currentFocus == FOCUS_PARENT_ACTIVITY || currentFocus == FOCUS_OTHER) {
            // A first entry (-1) restarts at recommend item 0. A return from the parent navigation
            // keeps the last recommend index but still scrolls to the top.
            if (currentFocus == -1) headFocusIndex = 0;
            if (mBinding != null && mBinding.scrollView != null)
                mBinding.scrollView.scrollTo(0, 0);//滚动到顶部
            switchHandle(FOCUS_TAB);
        } else {
            // Restores the area that was focused last; for FOCUS_LIST that means dataFocusIndex.
            switchHandle(currentFocus);
        }
    }

    /**
     * Runs on the main thread, so it can touch views and adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msg) {
        // 228: refreshed lists, 229: focused recommend index, 230: focused CDK list index
        if (msg.getMsgId() == 228) {
            if (!Objects.isNull(mBinding) && msg.getObj() instanceof CdkRefreshPayload) {

                CdkRefreshPayload payload = (CdkRefreshPayload) msg.getObj();
                List<CdkRecommendItem> recommendList = buildRecommendList(payload);
                // An empty recommend list leaves the old row and its focus as they were. A
                // non-empty list resets focus to its first item, though switchHandle drops that
                // request while the page is hidden.
                if (!recommendList.isEmpty() && headAdapter != null) {
                    headAdapter.setList(recommendList);
                    headFocusIndex = 0;
                    switchHandle(FOCUS_TAB);
                }
                // The grid is replaced only when the payload has a list; a null list keeps the
                // current one.
                if (dataAdapter != null && payload.getAllCdkList() != null) {
                    dataAdapter.setNewInstance(payload.getAllCdkList());
                }
            }
        } else if (msg.getMsgId() == 229) {
            // The payload is unboxed as an Integer, so a different object type would throw here.
            headFocusIndex = (int) msg.getObj();
            currentFocus = FOCUS_TAB;
            AppLogUtils.i(TAG + " itemFocus, headFocusIndex:" + headFocusIndex);
        } else if (msg.getMsgId() == 230) {
            dataFocusIndex = (int) msg.getObj();
            AppLogUtils.i(TAG + " itemFocus, dataFocusIndex:" + dataFocusIndex);
            if (!Objects.isNull(mBinding)) {
                // Index 4 or more means the cell is in the second row or lower of the four-column
                // grid; there the header background is shown, and it is hidden on the first row.
                if (dataFocusIndex >= 4) {
                    mBinding.ivBgHead.setVisibility(View.VISIBLE);
                } else {
                    mBinding.ivBgHead.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds at most three entries: the try-play item first, if the trial game converts to a CDK,
     * and then the first two CDKs. For example, a trial plus five CDKs gives [try, cdk0, cdk1],
     * and no trial with one CDK gives [cdk0].
     */
    private List<CdkRecommendItem> buildRecommendList(CdkRefreshPayload payload) {
        List<CdkRecommendItem> out = new ArrayList<>();
        List<CdkDataBean> cdkList = payload.getAllCdkList();
        GameBean trial = payload.getTrialGame();
        if (trial != null) {
            CdkDataBean trialCdk = CdkDataBean.fromGameBean(trial);
            if (trialCdk != null) {
                out.add(CdkRecommendItem.tryPlayItem(trialCdk, trial));
            }
        }
        if (cdkList != null && !cdkList.isEmpty()) {
            out.add(CdkRecommendItem.cdkItem(cdkList.get(0)));
        }
        if (cdkList != null && cdkList.size() > 1) {
            out.add(CdkRecommendItem.cdkItem(cdkList.get(1)));
        }
        return out;
    }

    /**
     * Rejects positions outside the adapter, so a stale click or key index cannot throw.
     */
    private void openRecommendItem(int position) {
        if (headAdapter == null || position < 0 || position >= headAdapter.getItemCount()) {
            return;
        }
        openRecommendItem(headAdapter.getData().get(position));
    }

    private void openRecommendItem(CdkRecommendItem item) {
        if (item == null) {
            return;
        }
        // item type 0 is the try-play entry
        if (item.getItemType() == 0 && !mPresenter.checkLogin()) {
            startActivity(QrCodeLoginActivity.class);
            return;
        }
        Integer goodsId = item.resolveGoodsIdForDetails();
        // The details page opens only for a positive goods id. A try-play item without an id shows
        // a toast, and a CDK item without one does nothing.
        if (goodsId != null && goodsId > 0) {
            startCdkDetailsByGoodsId(goodsId);
        } else if (item.getItemType() == 0) {
            showMessage("暂无试玩推荐");
        }
    }

    private void startCdkDetailsByGoodsId(int goodsId) {
        CdkDetailsLauncher.launchForCdkPurchase(mContext, goodsId);
    }

    private void startCdkDetails(CdkDataBean data) {
        // A null or non-positive id is ignored, so no details page opens.
        if (data != null && !Objects.isNull(data.getId()) && data.getId() > 0) {
            startCdkDetailsByGoodsId(data.getId());
        }
    }

    /**
     * A null list is ignored. The first non-null list creates the banner adapter and later lists
     * replace its data.
     */
    public void updateBannerInfo(List<BannerBean.DataBean> data) {
        if (!Objects.isNull(data)) {
            if (bannerAdapter == null) {
                bannerAdapter = new PageBannerAdapter(data, mContext);
                mBinding.banner.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.setDatas(data);
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it runs on that thread's looper. It re-checks
     * the indices against the current adapter sizes, because the data may have changed during the
     * 50 ms delay.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == FOCUS_TAB) {
                AppLogUtils.d(TAG + " headAdapter,headFocusIndex: " + headFocusIndex);
                if (!Objects.isNull(mBinding) && headFocusIndex >= 0 && !Objects.isNull(headAdapter) && headFocusIndex < headAdapter.getData().size()) {
                    setFocusToPosition(mBinding.rvRecommend, headFocusIndex);
                }
            } else if (msg.what == FOCUS_LIST) {
                AppLogUtils.d(TAG + " dataFocus,dataPosition: " + dataFocusIndex);
                if (!Objects.isNull(mBinding) && dataFocusIndex >= 0 && !Objects.isNull(dataAdapter) && dataFocusIndex < dataAdapter.getData().size()) {
                    setFocusToPosition(mBinding.rvAllData, dataFocusIndex);
                }
            }
            // Returning false leaves the message to the Handler's own handleMessage after this
            // callback.
            return false;
        }
    });

    private void switchHandle(int focusIndex) {
        AppLogUtils.d(TAG + "switchHandle>>" + focusIndex + ",mVisible:" + mVisible);
        // Hidden pages neither move focus nor record a new focus area.
        if (!mVisible) return;
        if (mHandler != null) {
            // currentFocus changes at once, before the delayed message runs, so the next key press
            // already sees the new area.
            currentFocus = focusIndex;
            mHandler.sendEmptyMessageDelayed(focusIndex, 50);
        }
    }

    /**
     * Posting waits for pending layout. If the target row is not laid out, the list scrolls to it
     * and tries once more after 100 ms; if it is still missing, focus stays where it was.
     */
    private void setFocusToPosition(RecyclerView rv, int position) {
        AppLogUtils.d(TAG + "setFocusToPosition>> position:" + position + ",rv: " + rv);
        if (rv != null) {
            rv.post(() -> {
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
                AppLogUtils.d(TAG + "setFocusToPosition>> holder:" + holder);
                if (holder != null) {
                    // Items are made focusable before requestFocus, since requestFocus does
                    // nothing on a view that cannot take focus.
                    holder.itemView.setFocusable(true);
                    holder.itemView.requestFocus();
                } else {
                    rv.scrollToPosition(position);
                    rv.postDelayed(() -> {
                        RecyclerView.ViewHolder secondHolder = rv.findViewHolderForAdapterPosition(position);
                        if (secondHolder != null) {
                            secondHolder.itemView.setFocusable(true);
                            secondHolder.itemView.requestFocus();
                        }
                    }, 100);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mVisible = true;
        AppLogUtils.d(TAG + "onResume... ");
    }

    @Override
    public void onPause() {
        super.onPause();
        mVisible = false;
        AppLogUtils.d(TAG + "onPause... ");
    }

    @Override
    protected boolean useEvent() {
        // Opts this fragment in to the event delivery that onEvent depends on.
        return true;
    }

    /**
     * Time of the last accepted key press, used for the 300 ms debounce below.
     */
    private long lastDownTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AppLogUtils.i(TAG + "onKeyDown>>> 000 " + keyCode);
        // Keys are handled only while this page is resumed and MainActivity shows the CDK tab's
        // data page; otherwise the method returns false.
        if (activity != null && mVisible && activity.getMainFocusIndex() == MainActivity.FOCUS_DATA_PAGE && activity.getTabIndex() == MainActivity.FOCUS_TAB_CDK) {
            AppLogUtils.i(TAG + "onKeyDown>>>111 " + keyCode + ",focusIndex:" + currentFocus + ",dataPos:" + dataFocusIndex + ",headFocusIndex:" + headFocusIndex);
            long currentTime = System.currentTimeMillis();
            // A press within 300 ms of the last accepted one is ignored and left unconsumed.
            if (currentTime - lastDownTime > 300) {
                lastDownTime = currentTime;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (currentFocus == FOCUS_LIST) {
                        if (dataAdapter != null && !dataAdapter.getData().isEmpty()) {
                            // Column 0 hands focus to the main navigation. For example, index 8
                            // gives 8 % 4 == 0 and leaves the page, while index 9 moves to 8. This
                            // branch does not return true, so the key is not consumed.
                            if (dataFocusIndex % 4 == 0) {
                                RecyclerViewUtils.clearRecyclerViewFocus(mBinding.rvAllData);
                                focusChangeMainActivity();
                            } else {
                                dataFocusIndex = dataFocusIndex - 1;
                                switchHandle(FOCUS_LIST);
                            }
                        }
                    } else if (currentFocus == FOCUS_TAB) {
                        // The bounds check keeps a stale index from moving focus. When it passes,
                        // the key is consumed even at index 0, where focus leaves for the parent
                        // navigation.
                        if (headAdapter != null && headFocusIndex < headAdapter.getData().size() && headFocusIndex >= 0) {
                            if (headFocusIndex > 0) {
                                headFocusIndex = headFocusIndex - 1;
                                switchHandle(FOCUS_TAB);
                            } else {
                                RecyclerViewUtils.clearRecyclerViewFocus(mBinding.rvRecommend);
                                focusChangeMainActivity();
                            }
                            return true;
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (currentFocus == FOCUS_LIST) {
                        // Only cells in the top row (index below 4) move up to the recommend row,
                        // and the page is scrolled back to the top.
                        if (dataFocusIndex < itemCount) {
                            mBinding.scrollView.scrollTo(0, 0);//滚动到顶部
                            switchHandle(FOCUS_TAB);
                        }
                    } else if (currentFocus == FOCUS_TAB) {
                        // Up from the recommend row re-requests focus on the current item, so
                        // focus does not leave the row.
                        switchHandle(FOCUS_TAB);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (currentFocus == FOCUS_TAB) {
                        // Going down from the recommend row always lands on the first grid cell,
                        // not on the cell below the current item.
                        dataFocusIndex = 0;
                        switchHandle(FOCUS_LIST);
                    } else if (currentFocus == FOCUS_LIST) {
                        boolean inLastRow = RecyclerViewUtils.isPositionInLastVisibleRow(mBinding.rvAllData, dataFocusIndex);
                        AppLogUtils.d(TAG + "lastRow-- rvAllData:" + inLastRow);
                        // In the last visible row, focus is pinned again to the current cell so it
                        // stays in the grid.
                        if (inLastRow) {
                            setFocusToPosition(mBinding.rvAllData, dataFocusIndex);
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (currentFocus == FOCUS_LIST) {
                        boolean lastInRow = mBinding.rvAllData.isLastInRow(dataFocusIndex);
                        AppLogUtils.d(TAG + " lastInRow-- rvAllData:" + lastInRow);
                        if (lastInRow) {
                            setFocusToPosition(mBinding.rvAllData, dataFocusIndex);
                        }
                    } else if (currentFocus == FOCUS_TAB) {
                        if (headAdapter != null && headFocusIndex >= 0) {
                            // Moves right until the last item. For example, with three items,
                            // index 2 stays put and focus is requested on it again; the key is
                            // consumed either way.
                            if (headFocusIndex < headAdapter.getItemCount() - 1) {
                                headFocusIndex = headFocusIndex + 1;
                                switchHandle(FOCUS_TAB);
                            } else {
                                setFocusToPosition(mBinding.rvRecommend, headFocusIndex);
                            }
                            return true;
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
                    if (currentFocus == FOCUS_LIST) {
                        // Enter on the grid opens the focused CDK's details, but only when the
                        // presenter reports data and the index is inside the adapter.
                        if (dataAdapter != null && mPresenter.checkHasData(dataAdapter)) {
                            if (dataFocusIndex >= 0 && dataFocusIndex < dataAdapter.getItemCount()) {
                                AppLogUtils.i(TAG + "startDetails,position: " + dataFocusIndex);
                                startCdkDetails(dataAdapter.getData().get(dataFocusIndex));
                            }
                        }
                    } else if (currentFocus == FOCUS_TAB) {
                        // Enter on the recommend row uses the same path as a tap, including the
                        // login check for try-play.
                        if (headAdapter != null && mPresenter.checkHasData(headAdapter)) {
                            if (headFocusIndex >= 0 && headFocusIndex < headAdapter.getItemCount()) {
                                AppLogUtils.i(TAG + "startDetails,position: " + headFocusIndex);
                                openRecommendItem(headFocusIndex);
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private void focusChangeMainActivity() {
        // Setting this means the next initFocus scrolls to the top and focuses the recommend row
        // while keeping headFocusIndex.
        currentFocus = FOCUS_PARENT_ACTIVITY;
        // hand focus back to the main navigation
        EventBusHelper.postEvent(232, MainActivity.FOCUS_TAB_CDK);
    }

    @Override
    public void showMessage(String message) {
        // Empty or null messages show no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending focus messages so none runs after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }


}
