package com.sylavik.zk.games.base.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollUtils {

    /**
     * Smoothly scrolls so that the child view's middle is at the middle of the scroll view, as far
     * as the content allows.
     */
    public static void scrollToCenter(NestedScrollView scrollView, View child) {
        Rect rect = new Rect();
        child.getDrawingRect(rect);
        scrollView.offsetDescendantRectToMyCoords(child, rect);
        scrollView.smoothScrollTo(0, rect.centerY() - scrollView.getHeight() / 2);
    }
}
