package com.dranerio.gamesdk.data.bean;

/**
 * Key settings of a gamepad configuration.
 */
public class KeyEventBean {
    /** Key code that opens the soft keyboard */
    private int keySoftKeyboard;

    public int getKeySoftKeyboard() {
        return keySoftKeyboard;
    }

    public void setKeySoftKeyboard(int keySoftKeyboard) {
        this.keySoftKeyboard = keySoftKeyboard;
    }
}
