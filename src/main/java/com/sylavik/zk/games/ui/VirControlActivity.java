/*
 * Shows a QR code beside a list of four virtual-controller slots and lets a D-pad user move
 * between them. Connection changes arrive as sticky EventBus messages or are re-read from
 * VirControlHelper, and changeDataList rebuilds the four slots from them. Focus state lives in
 * listSelectionActive, focusIndex and lastSelectionNotifyIndex, which dispatchKeyEvent changes and
 * applyListSelectionUi pushes to the adapter. A delayed REFRESH_POSITION message then moves real
 * view focus onto the chosen row. While at least one controller is connected, a one-second
 * heartbeat keeps re-reading the connection list.
 */
package com.sylavik.zk.games.ui;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.base.app.BaseActivity;
import com.sylavik.zk.games.base.app.IView;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.bean.VirConnBean;
import com.sylavik.zk.games.databinding.ActivityVirControlBinding;
import com.sylavik.zk.games.ui.adapter.VirControlConnAdapter;
import com.sylavik.zk.games.ui.dialog.ExitDialog;
import com.sylavik.zk.games.ui.model.VirControlModel;
import com.sylavik.zk.games.ui.presenter.VirControlPresenter;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventMsg;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.ConnectionManager;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirKeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirControlActivity extends BaseActivity<VirControlPresenter> implements IView {

    /**
     * Slot beans shown by the adapter; changeDataList replaces it with the presenter's full list
     * and reads indices 0 to 3, so that list must hold at least four entries.
     */
    private List<VirConnBean> infoList = new ArrayList<>();
    /**
     * Last controller key event seen; changeDataList uses its controller id to re-highlight the
     * active slot after each rebuild, and clears it when nothing is connected.
     */
    private VirKeyEvent virKeyEvent;
    private VirControlConnAdapter adapter;
    private ExitDialog exitDialog;

    /**
     * Message code for the delayed step that moves view focus onto the row at focusIndex.
     */
    private static final int REFRESH_POSITION = 10;

    private ActivityVirControlBinding mBinding;
    /** {@code [0, 3]} while {@link #listSelectionActive}; otherwise {@code -1}. */
    private int focusIndex = -1;
    /** Row index passed to the list in the last {@link #applyListSelectionUi()}; use to clear old D-pad focus. */
    private int lastSelectionNotifyIndex = -2;

    /**
     * {@code true}: D-pad left has moved focus from the QR code into the list (one cell focused).
     * D-pad right, or left from the first cell, returns to the QR code.
     */
    private boolean listSelectionActive;

    @Override
    public boolean useEvent() {
        return true;
    }

    @Override
    public ViewBinding getmBinding() {
        // The binding is kept in mBinding, which initView and later methods use without null
        // checks, so inflation must happen before them.
        mBinding = ActivityVirControlBinding.inflate(getLayoutInflater());
        return mBinding;
    }

    @Override
    public void initPresenter() {
        mPresenter = new VirControlPresenter(this, new VirControlModel());
    }

    @Override
    public void initView() {
        infoList = mPresenter.getDefVirUIList();
        mPresenter.initQrImg(this, mBinding.ivQrCode);
        mBinding.ivQrCode.setFocusable(true);
        mBinding.ivQrCode.setFocusableInTouchMode(true);
        // The adapter and layout manager are created once, but the listeners below are set on
        // every call.
        if (adapter == null) {
            adapter = new VirControlConnAdapter(mContext);
            mBinding.recycler.setAdapter(adapter);
            mBinding.recycler.setLayoutManager(new LinearLayoutManager(mContext));
        }
        adapter.setOnRecyclerItemFocusChangeListener(new BaseRecyclerAdapter.OnRecyclerItemFocusChangeListener() {
            @Override
            public void onRecyclerItemFocusChange(View view, boolean hasFocus, int position) {
                // Only resyncs when the row gaining focus is the one the key handling chose; focus
                // landing on any other row, or any focus while the QR code owns selection, is
                // ignored.
                if (!listSelectionActive || adapter == null) {
                    return;
                }
                if (adapter.isNoVirtualDevicesConnected()) {
                    return;
                }
                if (!hasFocus) {
                    return;
                }
                if (position != focusIndex) {
                    return;
                }
                adapter.syncFocusIndex(focusIndex);
                adapter.notifyItemChanged(position);
            }
        });
        adapter.setOnRecyclerItemClickListener(new BaseRecyclerAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position) {
                LogUtil.d(TAG + "adapter, ItemClick: " + position);
                // Touch or click on a row only opens the remove dialog once the list has been
                // entered; empty slots with no info are skipped.
                if (!listSelectionActive)
                    return;
                VirConnBean bean = adapter.getData().get(position);
                if (bean != null && bean.getInfo() != null)
                    showRemoveVir(position);
            }

            @Override
            public void onRecyclerItemLongClick(RecyclerView.ViewHolder holder, int position) {
            }
        });
        initData();
        // QR code starts focused; the first D-pad left enters the list
        listSelectionActive = false;
        // Focus is requested after the root has been posted to, so the QR view is attached before
        // it asks for focus.
        mBinding.getRoot().post(() -> {
            if (isFinishing()) return;
            if (mBinding != null) {
                mBinding.ivQrCode.requestFocus();
            }
        });
    }

    /**
     * Shows one focused cell when {@link #listSelectionActive}; always notifies last and current row so D-pad
     * focus and card UI stay in sync. Schedules a single delayed {@link Handler#sendEmptyMessageDelayed} for focus.
     */
    private void applyListSelectionUi() {
        if (adapter == null)
            return;
        // Example: moving from row 1 to row 2 gives prevRow 1 and selectedRow 2, so rows 1 and 2
        // are both redrawn; leaving gives selectedRow -1 and only the old row is redrawn.
        int itemCount = adapter.getItemCount();
        int selectedRow = listSelectionActive ? focusIndex : -1;
        int prevRow = lastSelectionNotifyIndex;
        adapter.setListSelectionActive(listSelectionActive);
        adapter.syncFocusIndex(selectedRow);
        // The initial value -2 and the cleared value -1 both fail this range check, so nothing is
        // redrawn for a row that was never shown.
        if (prevRow >= 0 && prevRow < itemCount) {
            adapter.notifyItemChanged(prevRow);
        }
        if (selectedRow >= 0 && selectedRow < itemCount && selectedRow != prevRow) {
            adapter.notifyItemChanged(selectedRow);
        } else if (selectedRow >= 0 && selectedRow < itemCount && prevRow < 0) {
            adapter.notifyItemChanged(selectedRow);
        }
        lastSelectionNotifyIndex = selectedRow;
        // Any pending focus move is dropped first so that rapid key presses leave just one move,
        // aimed at the latest row.
        mHandler.removeMessages(REFRESH_POSITION);
        mHandler.sendEmptyMessageDelayed(REFRESH_POSITION, 100);
    }

    /**
     * Leaves list selection and returns focus to the QR code.
     */
    private void exitListSelectionToQr() {
        listSelectionActive = false;
        focusIndex = -1;
        if (adapter != null) {
            adapter.setListSelectionActive(false);
            adapter.syncFocusIndex(-1);
            lastSelectionNotifyIndex = -1;
            // All rows are redrawn rather than only the last one, so no slot keeps its selected
            // look after focus goes back to the QR code.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
        mBinding.recycler.clearFocus();
        mHandler.removeMessages(REFRESH_POSITION);
        mBinding.ivQrCode.requestFocus();
    }

    private void showRemoveVir(int position) {
        VirConnBean bean = adapter.getData().get(position);
        if (bean == null) return;
        ConnectionManager.ConnectionInfo info = bean.getInfo();
        if (info == null) return;
        AppLogUtils.e(TAG + "showRemoveVir.showRemoveVir::" + info.toString());
        // A new dialog is built on each call and stored in exitDialog, which dispatchKeyEvent
        // checks to route keys to the open dialog.
        exitDialog = new ExitDialog(mActivity);
        exitDialog.setType(7);
        if (!exitDialog.isShowing() && !isFinishing()) {
            exitDialog.show();
        }
        exitDialog.setOnConfirmListener(() -> {
            AppLogUtils.d(TAG + "showRemoveVir.OnConfirmListener>>>");
            dismissDialog();
            // After removal the rows are rebuilt from the helper's list at once instead of waiting
            // for a disconnect event.
            mPresenter.removeControl(info.getControllerId());
            changeDataList(VirControlHelper.getInstance().getDataList());
        });
    }

    private void dismissDialog() {
        try {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
                // The field is nulled only when the dialog was showing; a dialog that was already
                // closed keeps its reference.
                exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        // A missing key event leaves any stored one in place rather than clearing it.
        VirKeyEvent keyEvent = VirControlHelper.getInstance().getKeyEvent();
        if (keyEvent != null) {
            this.virKeyEvent = keyEvent;
        }
        changeDataList(VirControlHelper.getInstance().getDataList());
    }

    /**
     * Sticky and on the main thread, so the last posted message is delivered on subscription and
     * all adapter and view work here runs on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventMsg msgBean) {
        switch (msgBean.getMsgId()) {
            case EventIndex.VIR_UDP_DISCONNECT:
            case EventIndex.VIR_UDP_CONNECT:
                // Connect and disconnect messages are used only when their mode is 22 and their
                // payload is a list; other modes are ignored.
                if (msgBean.getMode() != 22) break;
                Object obj = msgBean.getObj();
                if (obj instanceof List<?>) {
                    List<ConnectionManager.ConnectionInfo> list = (List<ConnectionManager.ConnectionInfo>) obj;
                    AppLogUtils.d(TAG + "onEvent>>>  VIR_UDP_CONNECT:VIR_UDP_DISCONNECT>> " + list);
                    changeDataList(list);
                }
                break;
            case EventIndex.VIR_UDP_UPDATE_BUTTON_KEY_EVENT:
                // With no controller connected, key events do not change the highlighted
                // controller.
                if (adapter != null && adapter.isNoVirtualDevicesConnected())
                    return;
                Object payload = msgBean.getObj();
                if (payload instanceof VirKeyEvent) {
                    VirKeyEvent keyEvent = (VirKeyEvent) payload;
                    this.virKeyEvent = keyEvent;
                    if (adapter != null) {
                        adapter.setCurrentControlId(keyEvent.getControllerId(),
                                listSelectionActive ? focusIndex : -1);
                    }
                }
                break;
            case EventIndex.VIR_UDP_CONNECT_TIME_OUT:
            case EventIndex.VIR_CONTROL_LINK_SNAPSHOT:
                AppLogUtils.d(TAG + "onEvent>>>  refresh from helper, id=" + msgBean.getMsgId());
                // Timeouts and snapshots carry no list of their own, so the list is read again
                // from the helper.
                changeDataList(VirControlHelper.getInstance().getDataList());
                break;
            default:
                break;
        }
    }

    private void changeDataList(List<ConnectionManager.ConnectionInfo> list) {
        if (adapter == null) return;
        int connectedCount = list == null ? 0 : list.size();
        infoList = mPresenter.getDefVirAllUIList();
        // Every slot is reset first, so a slot whose controller dropped shows as empty with state
        // -1 rather than keeping old info.
        for (int i = 0; i < 4; i++) {
            VirConnBean bean = infoList.get(i);
            bean.setInfo(null);
            bean.setState(-1);
        }
        // Only the first four connections are placed, by position; a null entry leaves its slot
        // empty but still counts toward connectedCount.
        for (int i = 0; i < connectedCount && i < 4; i++) {
            ConnectionManager.ConnectionInfo info = list.get(i);
            if (info == null) continue;
            VirConnBean bean = infoList.get(i);
            bean.setInfo(info);
            bean.setState(1);
        }
        // With nothing connected all selection state is cleared, focus returns from the list, and
        // both the heartbeat and any pending focus move are cancelled, which stops the refresh
        // loop.
        if (connectedCount == 0) {
            listSelectionActive = false;
            focusIndex = -1;
            lastSelectionNotifyIndex = -1;
            virKeyEvent = null;
            adapter.setNoVirtualDevicesConnected(true);
            adapter.setListSelectionActive(false);
            adapter.clearCurrentControlId();
            adapter.syncFocusIndex(-1);
            adapter.setNewData(infoList);
            mBinding.recycler.clearFocus();
            mHandler.removeCallbacks(heartbeatUiRunnable);
            mHandler.removeMessages(REFRESH_POSITION);
            return;
        }
        adapter.setNoVirtualDevicesConnected(false);
        adapter.setListSelectionActive(listSelectionActive);
        if (listSelectionActive) {
            // Keeps the current row when it is still in range, otherwise falls back to row 0.
            if (focusIndex < 0 || focusIndex >= infoList.size())
                focusIndex = 0;
        } else {
            focusIndex = -1;
        }
        // Computed before setNewData so the comparison is against the rows the adapter showed
        // before this rebuild.
        boolean sameSessionLayout = isSameSessionLayout(list, connectedCount);
        adapter.setNewData(infoList);
        adapter.syncFocusIndex(listSelectionActive ? focusIndex : -1);
        if (virKeyEvent != null && virKeyEvent.getControllerId() != null) {
            adapter.setCurrentControlId(virKeyEvent.getControllerId(),
                    listSelectionActive ? focusIndex : -1);
        }
        if (listSelectionActive) {
            // When the controllers sit in the same slots, redrawing the four rows is enough; a
            // changed layout instead schedules a focus move 200 ms later so the row is re-focused
            // after rebinding.
            if (sameSessionLayout) {
                int itemCount = Math.min(4, adapter.getItemCount());
                if (itemCount > 0) {
                    adapter.notifyItemRangeChanged(0, itemCount);
                }
            } else {
                mHandler.sendEmptyMessageDelayed(REFRESH_POSITION, 200);
            }
        } else {
            mHandler.removeMessages(REFRESH_POSITION);
        }
        // Removing and reposting means the heartbeat runs one second after the latest rebuild, and
        // because it calls this method again it repeats every second while anything is connected.
        mHandler.removeCallbacks(heartbeatUiRunnable);
        mHandler.postDelayed(heartbeatUiRunnable, 1000);
        AppLogUtils.i(TAG + "VIR_UDP list>>> count=" + connectedCount
                + ", listSelectionActive=" + listSelectionActive
                + ", focusIndex=" + focusIndex + ", infoList=" + infoList);
    }

    private boolean isSameSessionLayout(List<ConnectionManager.ConnectionInfo> list, int connectedCount) {
        List<VirConnBean> currentData = adapter.getData();
        // Any data size other than four counts as a changed layout.
        if (currentData == null || currentData.size() != 4) {
            return false;
        }
        for (int i = 0; i < 4; i++) {
            VirConnBean currentBean = currentData.get(i);
            // Compares controller ids slot by slot: old A, B, empty, empty against new list A, B
            // gives true; new list B, A gives false.
            String oldControllerId = currentBean != null && currentBean.getInfo() != null
                    ? currentBean.getInfo().getControllerId() : null;
            String newControllerId = i < connectedCount && list != null && list.get(i) != null
                    ? list.get(i).getControllerId() : null;
            if (!Objects.equals(oldControllerId, newControllerId)) {
                return false;
            }
        }
        return true;
    }

    /** Time of the last accepted key-down, used to throttle repeated key presses. */
    private long lastDownTime;

    private final Runnable heartbeatUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the refresh once the activity is finishing, so no rebuild runs while the
            // screen closes.
            if (isFinishing() || adapter == null) return;
            changeDataList(VirControlHelper.getInstance().getDataList());
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i(TAG + "dispatchKeyEvent, ： " + event.toString());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTimeMillis = System.currentTimeMillis();
            // Throttles key-downs: one accepted at 1000 ms blocks handling here until after 1200
            // ms, and a key-down at 1150 ms falls through to super. Key-ups always go to super.
            if (currentTimeMillis - lastDownTime > 200) {
                this.lastDownTime = currentTimeMillis;
                // While the dialog is showing, it receives the keys
                if (this.exitDialog != null && this.exitDialog.isShowing()) {
                    this.exitDialog.dispatchKeyEvent(event);
                    return true;
                }
                int keyCode = event.getKeyCode();
                // Left enters the list at row 0 from the QR code, leaves the list from row 0, and
                // otherwise moves one row up.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (!listSelectionActive) {
                        listSelectionActive = true;
                        focusIndex = 0;
                        applyListSelectionUi();
                        return true;
                    }
                    if (focusIndex <= 0) {
                        exitListSelectionToQr();
                        return true;
                    }
                    focusIndex--;
                    applyListSelectionUi();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right returns to the QR code only from the list; from the QR code it falls
                    // through to the default dispatch.
                    if (listSelectionActive) {
                        exitListSelectionToQr();
                        return true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (listSelectionActive) {
                        // Up and Down are clamped to rows 0 to 3 and are consumed at the ends;
                        // outside the list they use normal focus movement.
                        if (focusIndex <= 0) return true;
                        focusIndex--;
                        applyListSelectionUi();
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (listSelectionActive) {
                        if (focusIndex >= 3) return true;
                        focusIndex++;
                        applyListSelectionUi();
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                    return true;
                }
                // Back and B both close the screen.
                if (keyCode == KeyEvent.KEYCODE_BUTTON_B || keyCode == KeyEvent.KEYCODE_BACK) {
                    finish();
                    return true;
                }
                // Confirm keys open the remove dialog only for a selected row that holds a
                // connection; on an empty slot the key goes to super.
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_BUTTON_A) && listSelectionActive && adapter != null
                        && focusIndex >= 0 && focusIndex < adapter.getItemCount()) {
                    VirConnBean bean = adapter.getData().get(focusIndex);
                    if (bean != null && bean.getInfo() != null) {
                        showRemoveVir(focusIndex);
                        return true;
                    }
                }

            }

        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears the heartbeat and any pending focus move so neither runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        dismissDialog();
    }
    /**
     * Created with the callback form, so REFRESH_POSITION messages are handled here; the heartbeat
     * is a posted Runnable and runs directly.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REFRESH_POSITION) {
                AppLogUtils.d(TAG + "handle>>> REFRESH_POSITION ");
                if (adapter == null) {
                    return false;
                }
                // Only move D-pad focus into the list after the user entered the list (left from QR)
                adapter.syncFocusIndex(listSelectionActive ? focusIndex : -1);
                if (listSelectionActive && focusIndex >= 0 && focusIndex < adapter.getItemCount()) {
                    RecyclerView.ViewHolder holder =
                            mBinding.recycler.findViewHolderForAdapterPosition(focusIndex);
                    // The holder is null when the row is not laid out yet, and focus is then left
                    // where it is.
                    if (holder != null) {
                        holder.itemView.requestFocus();
                    }
                }
            }
            return false;
        }
    });
}
