/*
 * Debounces link-state changes on the main looper and posts a VirControlLinkSnapshot through
 * EventBusHelper only when it differs from the last one posted. scheduleEmit restarts a 160 ms
 * timer, so a burst of changes becomes one flush. emitNow cancels the timer and flushes on the
 * caller's thread. pendingReason holds the latest real reason until a flush consumes it.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.os.Handler;
import android.os.Looper;

import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;

/**
 * 虚拟链路快照总线：合并短时间内的变更，跳过与上次相同的快照，
 * 通过 {@link com.dranerio.gamesdk.base.utils.EventBusHelper} 发送事件 35。
 */
public final class VirControlLinkNotifier {

    private static final String TAG = "VirControlLinkNotifier";
    private static final long DEBOUNCE_MS = 160L;
    private static final VirControlLinkNotifier INSTANCE = new VirControlLinkNotifier();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VirControlLinkSnapshot lastPosted;
    private VirControlLinkSnapshot.ChangeReason pendingReason = VirControlLinkSnapshot.ChangeReason.NONE;

    private final Runnable flushRunnable = this::flush;

    private VirControlLinkNotifier() {
    }

    public static VirControlLinkNotifier get() {
        return INSTANCE;
    }

    /**
     * 合并多次变更后评估是否真正 post。
     */
    public void scheduleEmit(VirControlLinkSnapshot.ChangeReason reason) {
        // A NONE or null reason does not overwrite an earlier real one. CONTROLLER_ADDED followed
        // by NONE within 160 ms flushes with CONTROLLER_ADDED.
        if (reason != null && reason != VirControlLinkSnapshot.ChangeReason.NONE) {
            pendingReason = reason;
        }
        handler.removeCallbacks(flushRunnable);
        handler.postDelayed(flushRunnable, DEBOUNCE_MS);
    }

    /**
     * 立即评估并发送。
     */
    public void emitNow(VirControlLinkSnapshot.ChangeReason reason) {
        handler.removeCallbacks(flushRunnable);
        // Unlike scheduleEmit, a null or NONE reason here replaces any pending reason.
        pendingReason = reason == null ? VirControlLinkSnapshot.ChangeReason.NONE : reason;
        flush();
    }

    private void flush() {
        final VirControlLinkSnapshot.ChangeReason reason = pendingReason;
        pendingReason = VirControlLinkSnapshot.ChangeReason.NONE;
        // peekInstance is used so that a flush never creates a helper after onExit.
        VirControlHelper helper = VirControlHelper.peekInstance();
        if (helper == null) {
            return;
        }
        VirControlLinkSnapshot snap = helper.buildLinkSnapshot(reason);
        // equals ignores the reason, so a snapshot that differs only in reason is not posted. The
        // skip is logged only when a real reason was pending.
        if (lastPosted != null && lastPosted.equals(snap)) {
            if (reason != VirControlLinkSnapshot.ChangeReason.NONE) {
                LogUtil.d(TAG + "跳过重复的链接>> " + snap);
            }
            return;
        }
        lastPosted = snap;
        LogUtil.i(TAG + "post 新增的链接： " + snap);
        EventBusHelper.postEvent(EventIndex.VIR_CONTROL_LINK_SNAPSHOT, snap);
    }

    /** 清除缓存，下一拍必发。 */
    public void reset() {
        handler.removeCallbacks(flushRunnable);
        lastPosted = null;
        pendingReason = VirControlLinkSnapshot.ChangeReason.NONE;
    }
}
