package com.sylavik.zk.games.weiget.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView for D-pad lists and grids.
 */
public class RecyclerViewTV extends RecyclerView {

    public RecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True for the last column of a grid row and for the last item, where Right has nowhere to go.
     * A plain list is one row.
     */
    public boolean isLastInRow(int position) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (position == count - 1) {
            return true;
        }
        if (getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) getLayoutManager()).getSpanCount();
            return (position + 1) % spanCount == 0;
        }
        return false;
    }
}
