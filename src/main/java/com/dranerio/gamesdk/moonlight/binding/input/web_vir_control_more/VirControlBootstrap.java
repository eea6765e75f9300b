/*
 * Starts the virtual gamepad UDP server through VirControlHelper when the feature is switched on.
 * Repeated calls return early while checkServerConn reports a live server.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.content.Context;

import com.dranerio.gamesdk.base.utils.LogUtil;

/**
 * 虚拟手柄 UDP 服务的启动入口。
 * <p>本类只负责启动，不负责关闭 UDP 服务。</p>
 */
public final class VirControlBootstrap {

    private static final String TAG = "VirControlBootstrap";

    private VirControlBootstrap() {
    }

    /**
     * 若启用虚拟手柄且 UDP 服务未在运行则启动；可多次调用。
     */
    public static void ensureUdpServerRunning(Context appContextNullable) {
        if (appContextNullable == null) {
            return;
        }
        if (!VirControlHelper.getInstance().getUseVirControl()) {
            return;
        }
        if (VirControlHelper.getInstance().checkServerConn()) {
            return;
        }
        // Exceptions from startConn are logged instead of being passed to the caller.
        try {
            VirControlHelper.getInstance().startConn();
            LogUtil.i(TAG + "UDP virtual gamepad server started");
        } catch (Exception e) {
            LogUtil.e(TAG + "Failed to start UDP server: " + e.getMessage());
        }
    }
}
