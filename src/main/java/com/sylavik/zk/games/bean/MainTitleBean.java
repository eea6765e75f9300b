/*
 * Immutable tab value: the constructor fixes a name and three drawable ids, one each for the
 * focused, unfocused and selected looks, and the getters only read them back.
 */
package com.sylavik.zk.games.bean;

/**
 * A tab of the home screen's tab column: its name and drawable ids.
 */
public class MainTitleBean {
    private final String name;
    /**
     * Drawable resource ids are held as plain ints, and nothing here checks that they name an
     * existing resource.
     */
    private final int ivFocusIcon;
    private final int ivUnFocusIcon;
    private final int ivSelectIcon;

    public MainTitleBean(String name, int ivFocusIcon, int ivUnFocusIcon, int ivSelectIcon) {
        this.name = name;
        this.ivFocusIcon = ivFocusIcon;
        this.ivUnFocusIcon = ivUnFocusIcon;
        this.ivSelectIcon = ivSelectIcon;
    }

    public String getName() {
        return name;
    }

    public int getIvFocusIcon() {
        return ivFocusIcon;
    }

    public int getIvUnFocusIcon() {
        return ivUnFocusIcon;
    }

    public int getIvSelectIcon() {
        return ivSelectIcon;
    }
}
