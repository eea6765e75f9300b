/*
 * Shows GameBean items as game cards in a TV grid and handles each card's focus. Every bind sets
 * the name, the rounded icon and the tag image, and attaches a focus listener. On focus a card
 * scales up, its index is posted and stored on its bean, the grid scrolls toward it, and
 * refreshData swaps the text colour, background and tag image. refreshData reads the tag URLs that
 * convert wrote onto the bean, so a tag swap depends on that item having been bound.
 */
package com.sylavik.zk.games.ui.adapter;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.weiget.recyclerView.RecyclerViewTV;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import java.util.List;
import java.util.Objects;

public class GameListAdapter extends BaseQuickAdapter<GameBean, BaseViewHolder> {
    private String TAG = "--GameListAdapter-->";

    /**
     * Adds the spacing decoration to the given grid and keeps the grid for holder lookups and
     * scrolling.
     */
    public GameListAdapter(RecyclerViewTV recyclerView) {
        super(R.layout.item_main_game);
        recyclerView.addItemDecoration(new ItemDecoration());
        this.recyclerView = recyclerView;
    }

    private RecyclerViewTV recyclerView;

    //监听item的焦点
    private void itemFocus(View itemView) {
        // A view holds one focus listener, so rebinding a recycled view replaces the old listener
        // instead of adding a second one.
        itemView.setOnFocusChangeListener((view, hasFocus) -> {
            if (recyclerView != null) {
                applyItemFocusChange(view, hasFocus, false);
            }
        });
    }

    /**
     * A view with no holder yet, or whose holder has no adapter position, still scales back at
     * once when it loses focus. A focus gain is retried once through a post, and isRetry stops any
     * further retry, so a view that never resolves is left unscaled.
     */
    private void applyItemFocusChange(View view, boolean hasFocus, boolean isRetry) {
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
        if (!(holder instanceof BaseViewHolder)) {
            if (!hasFocus) {
                focusedUnselect(view);
            } else if (!isRetry) {
                recyclerView.post(() -> applyItemFocusChange(view, hasFocus, true));
            }
            return;
        }

        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        int position = baseHolder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            if (!hasFocus) {
                focusedUnselect(view);
            } else if (!isRetry) {
                recyclerView.post(() -> applyItemFocusChange(view, hasFocus, true));
            }
            return;
        }

        // Adapter positions count header views, so they are shifted into the data list, and a
        // position outside the data gets no handling. Example: with one header, adapter position 5
        // is data index 4.
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < 0 || dataPosition >= getData().size()) {
            return;
        }

        GameBean gameBean = getData().get(dataPosition);
        if (hasFocus) {
            EventBusHelper.postEvent(222, dataPosition);
            gameBean.setFocusPosition(dataPosition);
            focusedSelect(view);

            int[] scrollOffsets = getScrollAmount(recyclerView, view);
            // isLastInRow is given the adapter position, not the data index. When it is true, only
            // the vertical scroll is applied.
            if (recyclerView.isLastInRow(position)) {
                scrollOffsets[0] = 0;
            }
            int offsetX = scrollOffsets[0];
            int offsetY = scrollOffsets[1];
            // The offsets are captured now, but the scroll is posted so it runs after this focus
            // callback returns.
            recyclerView.post(() -> recyclerView.smoothScrollBy(offsetX, offsetY));
        } else {
            focusedUnselect(view);
        }
        refreshData(hasFocus, baseHolder, gameBean);
    }

    /**
     * Index 0 is the horizontal scroll and 1 the vertical. Example: a 1920 px grid with no padding
     * and a 300 px card at left 1000 gives a margin of 810 and a scroll of 190, which centres the
     * card. A 1080 px grid with a 400 px card at top 700 gives a gap of 680 / 1.6 = 425 and a
     * scroll of 275, which leaves the card below centre.
     */
    private int[] getScrollAmount(RecyclerView recyclerView, View targetView) {
        int[] amount = new int[2];
        int left = recyclerView.getPaddingLeft();
        int top = recyclerView.getPaddingTop();
        int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
        int bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
        int itemLeft = targetView.getLeft() - targetView.getScrollX();
        int itemTop = targetView.getTop() - targetView.getScrollY();
        int horizontalMargin = (right - targetView.getWidth()) / 2;
        amount[0] = itemLeft - left - horizontalMargin;
        amount[1] = (int) (itemTop - top - (bottom - targetView.getHeight()) / 1.6);
        return amount;
    }

    /**
     * 判断当前 position 是否在最后一行（每行 4 个 item）
     *
     * @param position item 在当前数据中的位置
     * @return true 表示在最后一行
     */
    private boolean isLastRow(int position) {
        int totalItemCount = getData().size();
        AppLogUtils.d(TAG + "getItemCount>>" + getData().size() + ",dataPosition:" + position);
        int rowCount = (int) Math.ceil(totalItemCount / 4.0);
        int currentRow = position / 4;
        return currentRow == rowCount - 1;
    }

    /**
     * Every card gets the same dp_13 right and bottom gap, read from resources on each call. The
     * left and top offsets stay zero.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // 给每个 item 的右边和底部添加间距
            outRect.right = (int) getContext().getResources().getDimension(R.dimen.dp_13);  // 右边间距
            outRect.bottom = (int) getContext().getResources().getDimension(R.dimen.dp_13);  // 底部间距
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GameBean item) {

        // Attached on every bind because the holder may be recycled. The listener looks up the
        // position when focus changes rather than holding this item.
        itemFocus(holder.itemView);

        //名称
        if (!TextUtils.isEmpty(item.getName())) {
            holder.setText(R.id.tvGameName, item.getName());
        } else {
            holder.setText(R.id.tvGameName, "");
        }
        //游戏图
        List<GameBean.GameResourceListBean> gameResourceList = item.getGameResourceList();
        // Only resources with a non-empty type and URL count, and only type "icon" is loaded. It
        // gets a dp_7 radius on the top-left corner alone, with the current image as placeholder.
        if (gameResourceList != null && gameResourceList.size() > 0) {
            for (GameBean.GameResourceListBean resourceListBean : gameResourceList) {
                String type = resourceListBean.getType();
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(resourceListBean.getUrl())) {
                    ImageView ivGame = holder.getView(R.id.ivGame);
                    Drawable placeHolder = ivGame.getDrawable();
                    String url = AppUtils.checkResUrl(resourceListBean.getUrl());
                    if (type.equals("icon")) {
                        int radius = (int) getContext().getResources().getDimension(R.dimen.dp_7);
                        GlideUtils.intoImg(getContext(), url, placeHolder, new RequestOptions().transform(new GranularRoundedCorners(radius, 0, 0, 0)), ivGame);
                    }
                }
            }
        }

        //标签
        // A null url empties the label and drops its last load, so a recycled item keeps no tag of
        // the game it showed before when this game loads none.
        GlideUtils.intoImg(getContext(), null, holder.getView(R.id.ivGameLabel));
        // Only the first tag is used, and its picUrl needs at least two comma-separated parts: the
        // unfocused URL first, then the focused URL. Example: "a.png,b.png" sets both, but
        // "a.png," yields one part because String.split drops trailing empty strings, so the label
        // stays empty.
        List<TagResListBean> tagResList = item.getGameTagList();
        if (!Objects.isNull(tagResList) && tagResList.size() > 0) {
            TagResListBean tagResListBean = tagResList.get(0);
            if (!TextUtils.isEmpty(tagResListBean.getPicUrl())) {
                if (tagResListBean.getPicUrl().contains(",")) {
                    String[] urls = tagResListBean.getPicUrl().split(",");
                    if (urls.length > 1) {
                        if (!TextUtils.isEmpty(urls[0])) {
                            tagResListBean.setUnFocusImgUrl(AppUtils.checkResUrl(urls[0]));//未选中
                        }
                        if (!TextUtils.isEmpty(urls[1])) {
                            tagResListBean.setFocusImgUrl(AppUtils.checkResUrl(urls[1]));//选中
                        }
                        // This reads the bean, so an unfocused URL stored by an earlier bind is
                        // drawn even when urls[0] is empty now.
                        if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())) {
                            ImageView ivTag = holder.getView(R.id.ivGameLabel);
                            Drawable placeHolder = ivTag.getDrawable();
                            GlideUtils.intoImg(getContext(), tagResListBean.getUnFocusImgUrl(), placeHolder, ivTag);
                        }
                    }
                }
            }
        }

    }


    /**
     * Item获取焦点
     */

    public void focusedSelect(View v) {
        // Scales the card to 110% with a property animation, and focusedUnselect animates it back
        // to 100%.
        ViewCompat.animate(v).scaleX(1.1f).scaleY(1.1f).start();
    }


    /**
     * Item失去焦点
     */
    public void focusedUnselect(View v) {
        ViewCompat.animate(v).scaleX(1.0f).scaleY(1.0f).start();
    }

    /**
     * Switches text colour and background between the focused and unfocused resources, then loads
     * the matching tag URL. If that URL is empty, the label keeps whatever image it already shows.
     */
    private void refreshData(boolean hasFocus, BaseViewHolder helper, GameBean item) {
        //焦点
        if (hasFocus) {
            helper.setTextColor(R.id.tvGameName, ContextCompat.getColor(getContext(), R.color.color_FF1D1F1E));
            helper.setBackgroundResource(R.id.ivBg, R.mipmap.icon_main_game_item_bg_focus);
        } else {
            helper.setTextColor(R.id.tvGameName, ContextCompat.getColor(getContext(), R.color.color_FFF8FCFD));
            helper.setBackgroundResource(R.id.ivBg, R.mipmap.icon_main_game_item_bg_unfocus);
        }
        //标签
        List<TagResListBean> tagResList = item.getGameTagList();
        if (!Objects.isNull(tagResList) && tagResList.size() > 0) {
            TagResListBean tagResListBean = tagResList.get(0);
            String url = "";
            if (hasFocus) {
                if (!TextUtils.isEmpty(tagResListBean.getFocusImgUrl())) {
                    url = tagResListBean.getFocusImgUrl();
                }
            } else {
                if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())) {
                    url = tagResListBean.getUnFocusImgUrl();
                }
            }
            if (!TextUtils.isEmpty(url)) {
                ImageView ivTag = helper.getView(R.id.ivGameLabel);
                Drawable placeHolder = ivTag.getDrawable();
                GlideUtils.intoImg(getContext(), url, placeHolder, ivTag);
            }
        }
    }
}
