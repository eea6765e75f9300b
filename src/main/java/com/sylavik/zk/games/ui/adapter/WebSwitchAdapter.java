package com.sylavik.zk.games.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sylavik.zk.games.base.bean.WebLinkBean;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.databinding.ItemWebSwitchBinding;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;

/**
 * Link buttons of the about / help page. A row shows its unfocused picture; the page swaps in the
 * focused one when the row takes focus.
 */
public class WebSwitchAdapter extends BaseRecyclerAdapter<WebLinkBean.DataBean, ItemWebSwitchBinding> {

    public WebSwitchAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemWebSwitchBinding setBinding(LayoutInflater inflater, ViewGroup parent) {
        return ItemWebSwitchBinding.inflate(inflater, parent, false);
    }

    @Override
    public void onBindView(BaseViewHolder<ItemWebSwitchBinding> holder, WebLinkBean.DataBean data, int position) {
        if (!TextUtils.isEmpty(data.getImgButtonunFocus())) {
            GlideUtils.intoImg(mContext, AppUtils.checkResUrl(data.getImgButtonunFocus()), holder.getBinding().ivButton);
        }
    }
}
