/*
 * Turns virtual gamepad button presses into Android key events and routes them either into the
 * topmost showing overlay dialog or, in the lobby, into the system UI channel. Both paths map the
 * pressed state to ACTION_DOWN or ACTION_UP and drop KEYCODE_UNKNOWN and the STAR button. Overlay
 * dispatch needs its SaHelper switch and always runs on the main thread. Lobby dispatch is blocked
 * while any overlay shows, while streaming, or when virtual control or its SaHelper switch is off.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.dranerio.gamesdk.base.constant.Constants;
import com.dranerio.gamesdk.base.constant.EventIndex;
import com.dranerio.gamesdk.base.utils.EventBusHelper;
import com.dranerio.gamesdk.base.utils.LogUtil;
import com.dranerio.gamesdk.invoke.SaHelper;

/**
 * 虚拟输入路由中心：只读路由决策 + 浮层键转发。
 */
public final class VirtualInputRouter {



    private VirtualInputRouter() {
    }

    /** 是否处于串流态且有 Moonlight 适配器。 */
    public static boolean isStreamingToMoonlight(MoonlightAdapter adapter) {
        // Streaming state comes from the shared Constants.steamGaming flag, and a null adapter
        // means there is no Moonlight target even while streaming.
        return Constants.steamGaming.get() && adapter != null;
    }

    /** 顶层浮层对话框按键转发。返回是否处理了该事件。 */
    public static boolean dispatchOverlayButton(String deviceId,ButtonEvent event, int keyCode) {
        if (!SaHelper.getInstance().isOverlayDialogKeyDispatchEnabled()) {
            LogUtil.d("VirtualInputRouter: dispatchOverlayButton: 00 ");

            return false;
        }
        Dialog topDialog = OverlayDialogRegistry.getTopShowingDialog();
        if (topDialog == null) {
            LogUtil.d("VirtualInputRouter: dispatchOverlayButton: dialog is null");

            return false;
        }
        LogUtil.d("VirtualInputRouter: dispatchOverlayButton: dialog: " + topDialog);

        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) return false;
        if (event.getButtonFlag() == ButtonEvent.ButtonFlags.STAR) return false;
        long now = System.currentTimeMillis();
        // Down time and event time are both now, and the repeat count and meta state are zero.
        KeyEvent key = new KeyEvent(now, now, event.isPressed() ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0, 0);

        Runnable routeDispatch = () -> {
            // The runnable may run later from a queue, so the dialog is checked again in case it
            // was dismissed in the meantime.
            if (!topDialog.isShowing()) return;
            boolean consumed = topDialog.dispatchKeyEvent(key);
            LogUtil.d("VirtualInputRouter: dispatchOverlayButton: consumed: " + consumed);

            // When the dialog does not consume the key, its window's decor view gets a second
            // attempt.
            if (!consumed && topDialog.getWindow() != null) {
                View decor = topDialog.getWindow().getDecorView();
                if (decor != null) {
                    LogUtil.d("VirtualInputRouter: dispatchOverlayButton: dispatchKeyEvent ");

                    decor.dispatchKeyEvent(key);
                }
            }

        };
        Context ctx = topDialog.getContext();
        if (ctx instanceof Activity) {
            Activity act = (Activity) ctx;
            // On the main thread the dispatch runs inline. Otherwise it is queued to the UI
            // thread, through a main-Looper Handler when the dialog's context is not an Activity.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                routeDispatch.run();
            } else {
                act.runOnUiThread(routeDispatch);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(routeDispatch);
        }

        // True means the key was handed off, not that it was consumed, because the dispatch may
        // still be pending.
        return true;
    }

    /**
     * 大厅 UI 输入通道：把按键转发到系统输入通道。
     */
    public static void dispatchLobbyButton(String deviceId,ButtonEvent event, int keyCode) {
        // 浮层存在时不投送
        if (OverlayDialogRegistry.hasShowingDialog()) {
            return;
        }
        if (Constants.steamGaming.get()) {
            // 串流阶段不走系统通道
            return;
        }
        if (!VirControlHelper.getInstance().getUseVirControl())
            return;
        if (!SaHelper.getInstance().isLobbySystemKeyDispatchEnabled()) {
            return;
        }
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) return;

        if (event.getButtonFlag() == ButtonEvent.ButtonFlags.STAR) return;

        long now = System.currentTimeMillis();
        KeyEvent key = new KeyEvent(now, now, event.isPressed() ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode, 0, 0);
        // The wrapped event is saved on VirControlHelper and posted on the event bus before the
        // system UI dispatcher gets the raw key.
        VirKeyEvent virKeyEvent = new VirKeyEvent(deviceId, key);
        VirControlHelper.getInstance().saveCurrentKeyEvent(virKeyEvent);
        EventBusHelper.postEvent(EventIndex.VIR_UDP_UPDATE_BUTTON_KEY_EVENT, virKeyEvent);
        SystemUiKeyEventDispatcher.dispatchKey(deviceId, key);

    }


}
