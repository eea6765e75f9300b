/*
 * Binds goods cards in a focusable TV list. convert sets each card's name and icon, clears and
 * then shows the unfocused tag image, and attaches a focus listener to the card. A tag's picUrl
 * holds two comma-separated images, and convert stores them on the first TagResListBean so
 * refreshData can switch between them as focus changes. On focus a card scales up, posts its data
 * index through EventBusHelper, is centred in the outer NestedScrollView and gets the focus text
 * colour and background; losing focus reverses the look.
 */
package com.sylavik.zk.games.ui.adapter;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.bean.CdkDataBean;
import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.base.utils.ScrollUtils;
import com.sylavik.zk.games.weiget.recyclerView.RecyclerViewTV;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import java.util.List;
import java.util.Objects;

public class AllCdkAdapter extends BaseQuickAdapter<CdkDataBean, BaseViewHolder> {
    private String TAG = "--AllCdkAdapter-->";
    private final NestedScrollView scrollView;
    private RecyclerViewTV recyclerView;

    public AllCdkAdapter(NestedScrollView scrollView, RecyclerViewTV recyclerView) {
        super(R.layout.item_main_cdk);
        // Each construction adds another spacing decoration to the given list.
        recyclerView.addItemDecoration(new ItemDecoration());
        this.scrollView = scrollView;
        this.recyclerView = recyclerView;
    }

    private void itemFocus(View view){
        // Binding replaces any earlier listener on the view, so a recycled card reports the
        // position it holds now.
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (recyclerView != null) {
                int position = recyclerView.getChildAdapterPosition(v);
                BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                System.out.println(TAG + "onFocusChange hasFocus>000 "+hasFocus + ",position: " + position + ",getItemCount()" + getItemCount());
                // The focus change is ignored when no holder is laid out at that position.
                if (holder != null){
                    // Adapter positions count header views, so subtracting the header count gives
                    // the data index: with one header, adapter position 3 is data item 2.
                    position = position - getHeaderLayoutCount();
                    if (position >= 0 && position < getData().size()) {
                        CdkDataBean data = getData().get(position);
                        if (hasFocus) {
                            // Posts event code 230 with the data index.
                            EventBusHelper.postEvent(230, position);
                            // Centres the focused card in the outer scroll view 100 ms later,
                            // posted on the card's own queue.
                            v.postDelayed(() -> ScrollUtils.scrollToCenter(scrollView, v),100);
                            // Records the data index on the bean itself.
                            data.setFocusPosition(position);
                            focusedSelect(view);
                        } else {
                            focusedUnselect(view);
                        }

                        if (data != null){
                            refreshData(hasFocus, holder, data);
                        }
                    }
                }

            }
        });
    }

    private void refreshData(boolean hasFocus, BaseViewHolder holder, CdkDataBean data) {
        // Switches the name colour and card background between the focus and unfocus resources.
        if (hasFocus){
            holder.setTextColor(R.id.tvGameName, ContextCompat.getColor(getContext(), R.color.color_FF1D1F1E));
            holder.setBackgroundResource(R.id.ivBg, R.mipmap.icon_main_game_item_bg_focus);
        }else {
            holder.setTextColor(R.id.tvGameName, ContextCompat.getColor(getContext(), R.color.color_FFF8FCFD));
            holder.setBackgroundResource(R.id.ivBg, R.mipmap.icon_main_game_item_bg_unfocus);
        }

        // Only the first tag is used, and its focus and unfocus URLs exist only after convert has
        // parsed picUrl; when the matching URL is empty the label keeps its current image.
        List<TagResListBean> labelList = data.getGoodsTagList();
        if (Objects.isNull(labelList) || labelList.size() <= 0) return;
        TagResListBean tagResListBean = labelList.get(0);
        String checkUrl = "";
        if (hasFocus) {
            if (!TextUtils.isEmpty(tagResListBean.getFocusImgUrl())){
                checkUrl = tagResListBean.getFocusImgUrl();
            }
        } else {
            if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())){
                checkUrl = tagResListBean.getUnFocusImgUrl();
            }
        }
        if (!TextUtils.isEmpty(checkUrl)){
            ImageView ivGameLabel = holder.getView(R.id.ivGameLabel);
            Drawable drawable = ivGameLabel.getDrawable();
            GlideUtils.intoImg(getContext(), checkUrl, drawable, ivGameLabel);
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, CdkDataBean item) {
        itemFocus(holder.itemView);
        if (!TextUtils.isEmpty(item.getName())){
            holder.setText(R.id.tvGameName, item.getName());
        } else {
            holder.setText(R.id.tvGameName, "");
        }

        List<CdkDataBean.GoodsResourceListBean> goodsResList = item.getGoodsResourceList();
        if (goodsResList != null && goodsResList.size() > 0){
            // Every resource of type icon with a URL starts a load into the same ivGame view, so
            // with several icon entries the last request decides the image; other types are
            // skipped.
            for (CdkDataBean.GoodsResourceListBean goodsResListBean : goodsResList) {
                String type = goodsResListBean.getType();
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(goodsResListBean.getUrl())){
                    ImageView ivIcon = holder.getView(R.id.ivGame);
                    Drawable drawable = ivIcon.getDrawable();
                    String url = AppUtils.checkResUrl(goodsResListBean.getUrl());
                    if (type.equals("icon")){
                        int radius = (int) getContext().getResources().getDimension(R.dimen.dp_7);
                        // GranularRoundedCorners takes top-left, top-right, bottom-right and
                        // bottom-left radii, so only the top-left corner is rounded, by dp_7.
                        RequestOptions opt = new RequestOptions().transform(new GranularRoundedCorners(radius, 0, 0, 0));
                        GlideUtils.intoImg(getContext(), url ,drawable , opt, ivIcon);
                    }
                }
            }
        }

        //goodsTagList 标签：picUrl 为 "未选中图,选中图"
        // A null url empties the label and drops its last load, so a recycled card keeps no tag of
        // the goods it showed before when these goods load none.
        GlideUtils.intoImg(getContext(), null, holder.getView(R.id.ivGameLabel));
        List<TagResListBean> labelList = item.getGoodsTagList();
        if (Objects.isNull(labelList) || labelList.size() <= 0) return;
        TagResListBean tagResListBean = labelList.get(0);
        if (!TextUtils.isEmpty(tagResListBean.getPicUrl())){
            String picUrl = tagResListBean.getPicUrl();
            // For "a.png,b.png", a.png becomes the unfocused URL and b.png the focused one, each
            // after checkResUrl; a split with fewer than two parts sets neither, and an empty half
            // leaves that stored URL as it was.
            if (picUrl.contains(",")){
                String[] urls = picUrl.split(",");
                if (urls.length > 1){
                    if (!TextUtils.isEmpty(urls[0])){
                        tagResListBean.setUnFocusImgUrl(AppUtils.checkResUrl(urls[0]));
                    }
                    if (!TextUtils.isEmpty(urls[1])){
                        tagResListBean.setFocusImgUrl(AppUtils.checkResUrl(urls[1]));
                    }
                    // Shows the stored unfocused URL, which may come from an earlier bind when
                    // this picUrl's first part was empty.
                    if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())){
                        ImageView ivGameLabel = holder.getView(R.id.ivGameLabel);
                        Drawable drawable = ivGameLabel.getDrawable();
                        GlideUtils.intoImg(getContext(), tagResListBean.getUnFocusImgUrl(), drawable, ivGameLabel);
                    }
                }
            }
        }

    }

    private class ItemDecoration  extends RecyclerView.ItemDecoration{
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets dp_13 of space to its right and below, and none on the left or top.
            outRect.right = (int) getContext().getResources().getDimension(R.dimen.dp_13);
            outRect.bottom = (int) getContext().getResources().getDimension(R.dimen.dp_13);
        }
    }


    /**
     * Scales the card to 110% on focus; focusedUnselect returns it to 100%.
     */
    public void focusedSelect(View view) {
        ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).start();
    }

    public void focusedUnselect(View view) {
        ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).start();
    }

}
