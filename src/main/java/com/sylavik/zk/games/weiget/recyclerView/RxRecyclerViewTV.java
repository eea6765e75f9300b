package com.sylavik.zk.games.weiget.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that reports a click on any of its items with the item's adapter position.
 */
public class RxRecyclerViewTV extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(RxRecyclerViewTV parent, View v, int position);
    }

    private OnItemClickListener onItemClickListener;

    public RxRecyclerViewTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each item gets the click listener when it is attached, so recycled and new items have it.
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                if (onItemClickListener != null) {
                    view.setOnClickListener(v -> onItemClickListener.onItemClick(RxRecyclerViewTV.this, v, getChildAdapterPosition(v)));
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
