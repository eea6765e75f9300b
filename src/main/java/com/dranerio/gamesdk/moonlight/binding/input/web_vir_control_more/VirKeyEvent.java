/*
 * Immutable pair of a KeyEvent and the controller id of the phone that produced it, so a
 * subscriber can tell the controllers apart.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.view.KeyEvent;

/**
 * 大厅中虚拟手柄产生的按键，连同发出它的控制器ID（事件 27 的内容）
 */
public class VirKeyEvent {
    private final String controllerId;
    private final KeyEvent keyEvent;

    public VirKeyEvent(String controllerId, KeyEvent keyEvent) {
        this.controllerId = controllerId;
        this.keyEvent = keyEvent;
    }

    public String getControllerId() {
        return controllerId;
    }

    public KeyEvent getKeyEvent() {
        return keyEvent;
    }
}
