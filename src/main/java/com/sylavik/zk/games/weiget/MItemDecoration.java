package com.sylavik.zk.games.weiget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gap between the items of a list: on the right for a horizontal list, below for a vertical
 * one. The last item gets none.
 */
public class MItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int space;

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL (0) or VERTICAL (1)
     * @param space       gap in pixels
     */
    public MItemDecoration(int orientation, float space) {
        this.orientation = orientation;
        this.space = (int) space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
