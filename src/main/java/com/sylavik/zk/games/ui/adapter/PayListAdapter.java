/*
 * Inflates one ItemPayListBinding per row and fills its three text views from the price item. The
 * base adapter supplies the holders and the order of the data.
 */
package com.sylavik.zk.games.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sylavik.zk.games.base.bean.VipPriceBean;
import com.sylavik.zk.games.databinding.ItemPayListBinding;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;

/**
 * VIP price rows: amount, unit and the card's name. The payment page styles the focused row.
 */
public class PayListAdapter extends BaseRecyclerAdapter<VipPriceBean.DataBean, ItemPayListBinding> {

    public PayListAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemPayListBinding setBinding(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        return ItemPayListBinding.inflate(inflater, parent, false);
    }

    @Override
    public void onBindView(BaseViewHolder<ItemPayListBinding> holder, VipPriceBean.DataBean data, int position) {
        // Amount and name come from the item as they are, with no formatting.
        holder.getBinding().tvPayValue.setText(data.getAmount());
        // The unit is the same fixed label on every row; it is not taken from the data.
        holder.getBinding().tvPayUnit.setText("元");
        holder.getBinding().tvCardTime.setText(data.getName());
    }
}
