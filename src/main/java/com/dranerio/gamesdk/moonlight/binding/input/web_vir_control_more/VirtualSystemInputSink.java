/*
 * Declares one entry point that takes a virtual KeyEvent with its device id and returns a boolean.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.view.KeyEvent;

/** 系统输入通道注入点（容器/系统 UI）。 */
public interface VirtualSystemInputSink {
    boolean dispatchVirtualKey(KeyEvent keyEvent, String deviceId);
}
