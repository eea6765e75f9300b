package com.sylavik.zk.games.bean;

import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.ConnectionManager;

/**
 * A player row of the virtual-gamepad screen: its drawable ids and the phone connected to it.
 * state is 1 while a phone is connected, -1 while the row is empty.
 */
public class VirConnBean {
    private final int focusImg;
    private final int unFocusImg;
    private final int unConnImg;
    private ConnectionManager.ConnectionInfo info;
    private int state = -1;

    public VirConnBean(int focusImg, int unFocusImg, int unConnImg) {
        this.focusImg = focusImg;
        this.unFocusImg = unFocusImg;
        this.unConnImg = unConnImg;
    }

    public int getFocusImg() {
        return focusImg;
    }

    public int getUnFocusImg() {
        return unFocusImg;
    }

    public int getUnConnImg() {
        return unConnImg;
    }

    public ConnectionManager.ConnectionInfo getInfo() {
        return info;
    }

    public void setInfo(ConnectionManager.ConnectionInfo info) {
        this.info = info;
    }

    public void setState(int state) {
        this.state = state;
    }
}
