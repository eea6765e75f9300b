package com.sylavik.zk.games.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;

/**
 * Tag chips: each tag is a picture as high as the list, its width following the picture. picUrl
 * holds "unfocused,focused"; the chips are never focused, so the first picture is shown.
 */
public class GameTagAdapter extends BaseRecyclerAdapter<TagResListBean, ViewBinding> {

    public GameTagAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewBinding setBinding(LayoutInflater inflater, ViewGroup parent) {
        ImageView ivTag = new ImageView(mContext);
        ivTag.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ivTag.setAdjustViewBounds(true);
        return () -> ivTag;
    }

    @Override
    public void onBindView(BaseViewHolder<ViewBinding> holder, TagResListBean data, int position) {
        ImageView ivTag = (ImageView) holder.getBinding().getRoot();
        if (TextUtils.isEmpty(data.getPicUrl())) {
            ivTag.setImageDrawable(null);
            return;
        }
        GlideUtils.intoImg(mContext, AppUtils.checkResUrl(data.getPicUrl().split(",")[0]), ivTag);
    }
}
