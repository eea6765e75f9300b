/*
 * Loads each banner item's URL into the holder's image view with Glide, after passing it through
 * AppUtils.checkResUrl. It keeps the context given to the constructor for those loads.
 */
package com.sylavik.zk.games.ui.adapter;

import android.content.Context;

import com.sylavik.zk.games.base.bean.BannerBean;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages: one full-size picture per banner item.
 */
public class PageBannerAdapter extends BannerImageAdapter<BannerBean.DataBean> {
    private final Context mContext;

    public PageBannerAdapter(List<BannerBean.DataBean> datas, Context context) {
        // The list goes to the banner library's base adapter, which holds the items and their
        // count.
        super(datas);
        this.mContext = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, BannerBean.DataBean data, int position, int size) {
        // The URL passes through checkResUrl before Glide loads it.
        GlideUtils.intoImg(mContext, AppUtils.checkResUrl(data.getUrl()), holder.imageView);
    }
}
