/*
 * Keeps the ViewBinding that BaseRecyclerAdapter.onCreateViewHolder creates together with its root
 * item view, so onBindView can read it back through getBinding; the binding is null until
 * setBinding is called.
 */
package com.sylavik.zk.games.weiget.recyclerView;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

/**
 * ViewHolder that carries the binding of its item view.
 */
public class BaseViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {
    private VB binding;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public VB getBinding() {
        return binding;
    }

    public void setBinding(VB binding) {
        this.binding = binding;
    }
}
