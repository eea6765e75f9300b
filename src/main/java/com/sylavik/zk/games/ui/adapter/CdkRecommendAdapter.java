/*
 * Binds CdkDataBean cards into a TV-style list with two item kinds. Type 0 uses the try-play
 * layout, and its inner content view takes the root size of the main card layout. Type 1 uses the
 * host card layout. convert picks the kind, attaches a focus listener, fills the card through
 * bindCdkCard and restores the focus look. The listeners find the adapter position and holder
 * again on every focus change, post event 229 with that position when focus arrives, and animate
 * the scale. bindCdkCard splits the first tag's picUrl into unfocus and focus urls and saves them
 * on that tag, and refreshCdkFocusStyle reads them later to swap the label image.
 */
package com.sylavik.zk.games.ui.adapter;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.bean.CdkDataBean;
import com.sylavik.zk.games.base.bean.CdkRecommendItem;
import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.weiget.recyclerView.RecyclerViewTV;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import java.util.List;
import java.util.Objects;

public class CdkRecommendAdapter extends BaseMultiItemQuickAdapter<CdkRecommendItem, BaseViewHolder> {
    /**
     * The focus listeners use this list to turn a view back into an adapter position and holder,
     * and it is the parent for the sample inflations that measure layout sizes.
     */
    private final RecyclerViewTV recyclerView;
    /**
     * Holds the pixel width and height of a layout's root, keyed by layout resource id; it is
     * filled on first request and kept for the adapter's lifetime, so later sizes all come from
     * the first measurement.
     */
    private final SparseArray<int[]> layoutRootSizeCache = new SparseArray<>();

    public CdkRecommendAdapter(RecyclerViewTV recyclerView) {
        this.recyclerView = recyclerView;
        // getItemType of each item picks between these two layouts, and convert branches on the
        // same values 0 and 1.
        addItemType(0, R.layout.item_try_play);
        addItemType(1, R.layout.item_recommend_cdk_host);
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    @Override
    protected void convert(BaseViewHolder helper, CdkRecommendItem item) {
        // A recycled holder may still be at scale 1.1 from an earlier animation, so every bind
        // starts from 1 and sets the focused scale again only when the view really holds focus.
        resetItemScale(helper.itemView);
        if (item.getItemType() == 0) {
            CdkDataBean displayBean = item.getTryPlayDisplayBean();
            View clTryPlay = helper.getView(R.id.clTryPlay);
            // For type 0 the inner clTryPlay is the part that scales, so both it and the root are
            // reset.
            resetTryPlayItemScale(helper.itemView, clTryPlay);
            View contentView = helper.itemView.findViewById(R.id.contentView);
            if (contentView != null) {
                // The content view gets the pixel size of the main card layout's root; a root
                // declared 200px wide with wrap_content height is stored as 200 by its measured
                // height.
                applyItemSizeFromLayout(contentView, R.layout.item_main_cdk);
            }
            // Setting the listener on every bind replaces the one left on a recycled view.
            setupTryPlayFocus(helper);
            bindCdkCard(helper, displayBean);
            // hasFocus is true when the root or any child holds focus; only then is clTryPlay
            // scaled up and the focused colours used.
            boolean tryPlayFocused = helper.itemView.hasFocus();
            if (tryPlayFocused && clTryPlay != null) {
                focusedSelect(clTryPlay);
            }
            refreshCdkFocusStyle(tryPlayFocused, helper, displayBean);
            return;
        }

        // Type 1 scales the whole item view, not an inner child.
        setupCdkFocus(helper.itemView);
        bindCdkCard(helper, item.getCdkBean());
        // As for type 0, a rebound card that has focus gets its selected scale back here.
        if (helper.itemView.hasFocus()) {
            focusedSelect(helper.itemView);
        }
    }

    private void resetItemScale(View view) {
        view.setScaleX(1);
        view.setScaleY(1);
    }

    private void resetTryPlayItemScale(View root, View clTryPlay) {
        resetItemScale(root);
        if (clTryPlay != null) {
            clTryPlay.setScaleX(1);
            clTryPlay.setScaleY(1);
        }
    }

    /**
     * Overwrites the existing width and height, or creates RecyclerView.LayoutParams when the view
     * has none, so the size from the layout file wins over whatever the view had.
     */
    private void applyItemSizeFromLayout(View view, int layoutRes) {
        int[] size = getLayoutRootSizePx(layoutRes);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(size[0], size[1]);
        } else {
            lp.width = size[0];
            lp.height = size[1];
        }
        view.setLayoutParams(lp);
    }

    /**
     * Returns {width, height} in pixels. A positive declared size is used as is, while
     * MATCH_PARENT (-1), WRAP_CONTENT (-2) or 0 fall back to an unconstrained measure, so that
     * side becomes the content's natural size.
     */
    private int[] getLayoutRootSizePx(int layoutRes) {
        int[] cached = layoutRootSizeCache.get(layoutRes);
        if (cached != null) return cached;

        // Inflating with the list as parent but not attached turns the root's layout attributes
        // into real LayoutParams; with a null parent they would be dropped.
        View sample = LayoutInflater.from(getContext()).inflate(layoutRes, recyclerView, false);
        ViewGroup.LayoutParams lp = sample.getLayoutParams();

        int width = lp != null ? lp.width : 0;
        int height = lp != null ? lp.height : 0;

        // The measure pass runs only when at least one side is not a fixed size.
        if (width <= 0 || height <= 0) {
            sample.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            if (width <= 0) width = sample.getMeasuredWidth();
            if (height <= 0) height = sample.getMeasuredHeight();
        }

        int[] result = new int[]{width, height};
        // Every caller gets this same array instance, so callers must only read it.
        layoutRootSizeCache.put(layoutRes, result);
        return result;
    }

    private void setupTryPlayFocus(BaseViewHolder helper) {
        // The position is looked up when focus changes rather than captured at bind time, because
        // a recycled or moved holder would carry a stale one.
        helper.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (recyclerView == null) return;
            int position = recyclerView.getChildAdapterPosition(v);
            // A detached or not yet laid out view gives NO_POSITION (-1), which this check rejects
            // along with positions past the data.
            if (position < 0 || position >= getData().size()) return;

            BaseViewHolder currentHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (currentHolder == null) return;

            CdkDataBean displayBean = getData().get(position).getTryPlayDisplayBean();
            View clTryPlay = currentHolder.getView(R.id.clTryPlay);
            // The root stays at scale 1 on both gain and loss; only clTryPlay grows to 1.1 and
            // shrinks back.
            resetItemScale(v);
            if (hasFocus) {
                // Event 229 carries the focused adapter position as an int.
                EventBusHelper.postEvent(229, position);
                if (clTryPlay != null) {
                    focusedSelect(clTryPlay);
                }
            } else if (clTryPlay != null) {
                focusedUnselect(clTryPlay);
            }
            refreshCdkFocusStyle(hasFocus, currentHolder, displayBean);
        });
    }

    private void setupCdkFocus(View view) {
        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (recyclerView == null) return;
            int position = recyclerView.getChildAdapterPosition(v);
            BaseViewHolder currentHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (currentHolder == null) return;
            // Besides the null holder check above, this keeps the getData().get call below inside
            // the list.
            if (position < 0 || position >= getData().size()) return;
            if (hasFocus) {
                EventBusHelper.postEvent(229, position);
                focusedSelect(v);
            } else {
                focusedUnselect(v);
            }
            refreshCdkFocusStyle(hasFocus, currentHolder, getData().get(position).getCdkBean());
        });
    }

    /**
     * A null bean returns at once and leaves the views as the last bind set them.
     */
    private void bindCdkCard(BaseViewHolder helper, CdkDataBean bean) {
        if (bean == null) return;
        View contentView = helper.itemView.findViewById(R.id.contentView);
        if (contentView != null) {
            // The inner content view is made non-focusable so focus lands on the item root, where
            // the listener sits.
            contentView.setFocusable(false);
        }
        // An empty name empties the text, so a recycled card shows no name of its last item.
        if (!TextUtils.isEmpty(bean.getName())) {
            helper.setText(R.id.tvGameName, bean.getName());
        } else {
            helper.setText(R.id.tvGameName, "");
        }

        List<CdkDataBean.GoodsResourceListBean> resourceList = bean.getGoodsResourceList();
        // Every resource with a non-empty type and url is checked, but only "icon" ones load into
        // ivGame, so two icon entries start two loads into the same view.
        if (resourceList != null && !resourceList.isEmpty()) {
            for (CdkDataBean.GoodsResourceListBean resource : resourceList) {
                String type = resource.getType();
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(resource.getUrl())) {
                    ImageView ivGame = helper.getView(R.id.ivGame);
                    // The current drawable is the placeholder, so the old image stays visible
                    // until the new one arrives.
                    Drawable placeholder = ivGame.getDrawable();
                    String url = AppUtils.checkResUrl(resource.getUrl());
                    if ("icon".equals(type)) {
                        int radius = (int) getContext().getResources().getDimension(R.dimen.dp_7);
                        // GranularRoundedCorners takes top-left, top-right, bottom-right and
                        // bottom-left radii, so only the top-left corner is rounded by dp_7.
                        GlideUtils.intoImg(getContext(), url, placeholder,
                                new RequestOptions().transform(new GranularRoundedCorners(radius, 0, 0, 0)), ivGame);
                    }
                }
            }
        }

        // A null url empties the label and drops its last load, so a recycled card keeps no tag of
        // the item it showed before when this item loads none.
        GlideUtils.intoImg(getContext(), null, helper.getView(R.id.ivGameLabel));
        List<TagResListBean> tagList = bean.getGoodsTagList();
        if (!Objects.isNull(tagList) && !tagList.isEmpty()) {
            // Only the first tag is used.
            TagResListBean tagResListBean = tagList.get(0);
            if (!TextUtils.isEmpty(tagResListBean.getPicUrl()) && tagResListBean.getPicUrl().contains(",")) {
                // picUrl is read as "unfocused,focused": "a.png,b.png" gives unfocus a.png and
                // focus b.png, while "a.png," splits to a single element because split drops
                // trailing empty strings, so nothing is stored or loaded.
                String[] images = tagResListBean.getPicUrl().split(",");
                if (images.length > 1) {
                    if (!TextUtils.isEmpty(images[0])) {
                        // Both urls pass through AppUtils.checkResUrl and are written back onto
                        // the tag bean, so refreshCdkFocusStyle can read them later without
                        // parsing picUrl again.
                        tagResListBean.setUnFocusImgUrl(AppUtils.checkResUrl(images[0]));
                    }
                    if (!TextUtils.isEmpty(images[1])) {
                        tagResListBean.setFocusImgUrl(AppUtils.checkResUrl(images[1]));
                    }
                    // When the first half is empty, any unfocus url already on the bean from an
                    // earlier bind is used here.
                    if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())) {
                        ImageView ivGameLabel = helper.getView(R.id.ivGameLabel);
                        Drawable placeholder = ivGameLabel.getDrawable();
                        GlideUtils.intoImg(getContext(), tagResListBean.getUnFocusImgUrl(), placeholder, ivGameLabel);
                    }
                }
            }
        }

        // This runs last so colours and label match focus after a rebind; for a focused card it
        // replaces the unfocus label just loaded with the focus image.
        refreshCdkFocusStyle(helper.itemView.hasFocus(), helper, bean);
    }

    /**
     * Sets the name colour and background by focus, then loads the first tag's saved focus or
     * unfocus url into ivGameLabel. An empty url leaves the label as it is, and a null bean
     * changes nothing.
     */
    private void refreshCdkFocusStyle(boolean hasFocus, BaseViewHolder holder, CdkDataBean cdkBean) {
        if (cdkBean == null) return;
        if (hasFocus) {
            holder.setTextColor(R.id.tvGameName, ContextCompat.getColor(getContext(), R.color.color_FF1D1F1E));
            holder.setBackgroundResource(R.id.ivBg, R.mipmap.icon_main_game_item_bg_focus);
        } else {
            holder.setTextColor(R.id.tvGameName, ContextCompat.getColor(getContext(), R.color.color_FFF8FCFD));
            holder.setBackgroundResource(R.id.ivBg, R.mipmap.icon_main_game_item_bg_unfocus);
        }

        List<TagResListBean> tagList = cdkBean.getGoodsTagList();
        if (!Objects.isNull(tagList) && !tagList.isEmpty()) {
            TagResListBean tagResListBean = tagList.get(0);
            String imageUrl = "";
            if (hasFocus) {
                if (!TextUtils.isEmpty(tagResListBean.getFocusImgUrl())) {
                    imageUrl = tagResListBean.getFocusImgUrl();
                }
            } else {
                if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())) {
                    imageUrl = tagResListBean.getUnFocusImgUrl();
                }
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView ivGameLabel = holder.getView(R.id.ivGameLabel);
                Drawable placeholder = ivGameLabel.getDrawable();
                GlideUtils.intoImg(getContext(), imageUrl, placeholder, ivGameLabel);
            }
        }
    }

    public void focusedSelect(View view) {
        // The animation starts from the view's current scale, so quick focus moves continue from
        // wherever the last animation stopped.
        ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).start();
    }

    public void focusedUnselect(View view) {
        ViewCompat.animate(view).scaleX(1).scaleY(1).start();
    }

    /**
     * For an empty adapter getItemCount() - 1 is -1, which the position >= 0 test rules out;
     * otherwise only the final index returns true.
     */
    public boolean isLastRecommendItem(int position) {
        return position >= 0 && position == getItemCount() - 1;
    }

    private class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets dp_13 on its right and bottom and nothing on the left or top,
            // whatever its position.
            outRect.right = (int) getContext().getResources().getDimension(R.dimen.dp_13);
            outRect.bottom = (int) getContext().getResources().getDimension(R.dimen.dp_13);
        }
    }
}
