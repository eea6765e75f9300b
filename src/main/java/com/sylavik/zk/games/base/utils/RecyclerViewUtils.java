package com.sylavik.zk.games.base.utils;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    /**
     * Takes focus off the list's focused item, before focus moves to another part of the screen.
     */
    public static void clearRecyclerViewFocus(RecyclerView recyclerView) {
        View focused = recyclerView.getFocusedChild();
        if (focused != null) {
            focused.clearFocus();
        }
    }

    /**
     * True when position is in the same row as the last visible item. A plain list has one item
     * per row.
     */
    public static boolean isPositionInLastVisibleRow(RecyclerView recyclerView, int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int spanCount = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        return lastVisible != RecyclerView.NO_POSITION && position / spanCount == lastVisible / spanCount;
    }
}
