/*
 * Base adapter that shows a list of T in a RecyclerView and builds each item view through a
 * ViewBinding that the subclass supplies. onCreateViewHolder asks setBinding for a new binding and
 * keeps it on a BaseViewHolder. onBindViewHolder first attaches any focus and click listeners that
 * are set, then hands the holder, the item and its index to onBindView. The listeners and the data
 * list are fields on the adapter, so every item view bound after a change sees the new values.
 */
package com.sylavik.zk.games.weiget.recyclerView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of T whose items are inflated through a ViewBinding. The focus and click
 * listeners, when set, are put on each item view at bind time and report the data index.
 */
public abstract class BaseRecyclerAdapter<T, VB extends ViewBinding> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnRecyclerItemFocusChangeListener {
        void onRecyclerItemFocusChange(View view, boolean hasFocus, int position);
    }

    public interface OnRecyclerItemClickListener {
        void onRecyclerItemClick(RecyclerView.ViewHolder holder, int position);

        void onRecyclerItemLongClick(RecyclerView.ViewHolder holder, int position);
    }

    protected Context mContext;
    /**
     * Starts as an empty list, so getItemCount is 0 before setNewData is first called.
     */
    private List<T> mData = new ArrayList<>();
    private OnRecyclerItemFocusChangeListener focusChangeListener;
    private OnRecyclerItemClickListener clickListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        // Keeps the caller's list object itself rather than a copy, so later edits to that list
        // show up here. A null list makes getItemCount throw NullPointerException once the
        // RecyclerView asks for the count.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemFocusChangeListener(OnRecyclerItemFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A new binding is made for every holder the RecyclerView creates, and it stays with that
        // holder when the holder is recycled for other positions.
        VB binding = setBinding(LayoutInflater.from(mContext), parent);
        BaseViewHolder<VB> holder = new BaseViewHolder<>(binding.getRoot());
        holder.setBinding(binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Listeners are only put on the item when set, so a subclass's own item listeners stay.
        if (focusChangeListener != null) {
            // The reported position is the one passed to this bind; it stays in the lambda until
            // the holder is bound again.
            holder.itemView.setOnFocusChangeListener((v, hasFocus) ->
                    focusChangeListener.onRecyclerItemFocusChange(v, hasFocus, position));
        }
        if (clickListener != null) {
            holder.itemView.setOnClickListener(v -> clickListener.onRecyclerItemClick(holder, position));
            holder.itemView.setOnLongClickListener(v -> {
                clickListener.onRecyclerItemLongClick(holder, position);
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            });
        }
        // Runs after the listeners are attached, so a subclass that sets its own listener on
        // itemView here replaces the adapter's listener for that item.
        onBindView(holder, mData.get(position), position);
    }

    /**
     * Must return a new binding inflated into parent; the adapter uses its root as the item view.
     */
    protected abstract VB setBinding(LayoutInflater inflater, ViewGroup parent);

    /**
     * Receives the holder whose binding came from setBinding, the item at position in the current
     * data list, and that position.
     */
    public abstract void onBindView(BaseViewHolder<VB> holder, T data, int position);
}
