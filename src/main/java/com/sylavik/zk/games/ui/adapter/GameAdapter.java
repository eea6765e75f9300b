/*
 * Binds game cards into a TV list, where each GameBean's getItemViewType picks the layout. Type 1
 * is a trial-play entrance: it gets its own focus listener when it is created and is never
 * data-bound. Every other type is a main game card. Both kinds find their adapter position through
 * the list when focus changes, store it on the bean, post event 205 with the bean when focus
 * arrives, and scale the root between 1 and 1.1. Game cards also switch name colour, background
 * and tag image in refreshData, using the focus and unfocus urls that onBindView splits from the
 * first tag's picUrl and saves on that tag.
 */
package com.sylavik.zk.games.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.bean.GameBean;
import com.sylavik.zk.games.base.bean.TagResListBean;
import com.sylavik.zk.games.base.utils.AppUtils;
import com.sylavik.zk.games.base.utils.GlideUtils;
import com.sylavik.zk.games.databinding.ItemMainGameBinding;
import com.sylavik.zk.games.databinding.ItemTrialPlayEntranceBinding;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;
import com.sylavik.zk.games.weiget.recyclerView.RxRecyclerViewTV;
import com.dranerio.gamesdk.base.utils.EventBusHelper;

import java.util.List;
import java.util.Objects;

public class GameAdapter extends BaseRecyclerAdapter<GameBean, ItemMainGameBinding> {
    private String TAG = "--GameAdapter-->";
    /**
     * The focus listeners use this list to map a view back to its adapter position and holder.
     */
    private RxRecyclerViewTV recyclerView;

    public GameAdapter(Context context, RxRecyclerViewTV recyclerView) {
        super(context);
        this.recyclerView = recyclerView;
        // The spacing decoration is added to the list as soon as the adapter is built, before any
        // item is bound.
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    public GameAdapter(Context context, RxRecyclerViewTV recyclerView, int spanCount) {
        super(context);
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(new ItemDecoration());
    }

    /**
     * 获取当前条目类型
     *
     * @param position item索引
     */
    @Override
    public int getItemViewType(int position) {
        // The type comes straight from the bean at that position, and onCreateViewHolder and
        // onBindViewHolder branch on the same value 1.
        return getData().get(position).getItemViewType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater bindingInflater = LayoutInflater.from(mContext);
        if (viewType == 1) {
            // A trial entrance inflates its own binding type; its listener is attached once here
            // and looks the position up again on each focus event.
            ItemTrialPlayEntranceBinding trialPlayEntranceBinding = ItemTrialPlayEntranceBinding.inflate(bindingInflater, parent, false);
            //获取视图对象（如获取根布局）
            ConstraintLayout contentView = trialPlayEntranceBinding.getRoot();
            //设置Item焦点变化监听
            setupTrialFocusListener(contentView);
            BaseViewHolder baseViewHolder = new BaseViewHolder(contentView);
            baseViewHolder.setBinding(trialPlayEntranceBinding);
            return baseViewHolder;
        } else {
            // Game cards go through createGameItemBinding, so they get the same focus listener as
            // cards made through setBinding.
            ItemMainGameBinding mainGameBinding = createGameItemBinding(bindingInflater, parent);
            BaseViewHolder baseViewHolder = new BaseViewHolder(mainGameBinding.getRoot());
            baseViewHolder.setBinding(mainGameBinding);
            return baseViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getData().get(position).getItemViewType();
        if (viewType == 1) {
            // A trial entrance holds an ItemTrialPlayEntranceBinding and no game data to show, so
            // it skips the base binding step that game cards go through.
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected ItemMainGameBinding setBinding(LayoutInflater bindingInflater, ViewGroup parent) {
        // Sends the base class's inflation through the same builder, so every game card has its
        // focus listener however it was created.
        return createGameItemBinding(bindingInflater, parent);
    }

    private ItemMainGameBinding createGameItemBinding(LayoutInflater inflater, ViewGroup parent) {
        ItemMainGameBinding binding = ItemMainGameBinding.inflate(inflater, parent, false);
        //设置item焦点变化监听
        ConstraintLayout contentView = binding.getRoot();
        contentView.setOnFocusChangeListener((v, hasFocus) -> {
            if (recyclerView == null) return;
            int position = recyclerView.getChildAdapterPosition(v);
            BaseViewHolder currentHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (currentHolder == null) return;
            // A detached view gives NO_POSITION (-1); this rejects it, and any position past the
            // data, before get is called.
            if (position < 0 || position >= getData().size()) return;
            GameBean itemData = getData().get(position);
            //业务逻辑（D-Pad事件发生时更新数据）
            if (itemData.getItemViewType() == 1) return; // 如果条目类型为试玩入口类型直接返回不处理
            if (hasFocus) {
                // The bean keeps the position where it was focused, and event 205 carries the
                // whole bean, so a receiver reads the position from it.
                itemData.setFocusPosition(position);
                EventBusHelper.postEvent(205, itemData);
                focusedSelect(contentView);//卡片获取焦点
            } else {
                focusedUnselect(contentView);//失去焦点
            }
            // This runs on both gain and loss, so colour, background and tag image follow focus
            // either way.
            refreshData(hasFocus, currentHolder, itemData);
        });
        return binding;
    }

    private void setupTrialFocusListener(View contentView) {
        contentView.setOnFocusChangeListener((v, hasFocus) -> {//item焦点变化监听
            if (recyclerView == null) return;
            int position = recyclerView.getChildAdapterPosition(v);//获取子view的position
            // The trial listener needs no holder, so only the position range is checked.
            if (position < 0 || position >= getData().size()) return;
            GameBean itemData = getData().get(position);//GameItem实体
            if (hasFocus) {
                itemData.setFocusPosition(position);//把当前focus position保存到GameBean
                EventBusHelper.postEvent(205, itemData);
                focusedSelect(contentView);//卡片获取焦点
                // The trial entrance marks focus with a border drawable, set here and cleared on
                // loss, instead of the colour and tag swap that game cards use.
                contentView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_trial_play_select));
            } else {
                focusedUnselect(contentView);//失去焦点
                contentView.setBackground(null);//去除边框效果
            }
        });
    }


    /**
     * 获取到焦点
     */
    public void focusedSelect(View view) {
        // The animation starts from the view's current scale, so a quick focus move continues from
        // wherever the last one stopped.
        ViewCompat.animate(view).scaleX(1.1f).scaleY(1.1f).start();
    }

    /**
     * 失去焦点
     */
    public void focusedUnselect(View view) {
        ViewCompat.animate(view).scaleX(1).scaleY(1).start();
    }

    /**
     * 汉字对应自己框颜色
     */
    private void refreshData(boolean hasFocus, BaseViewHolder<ItemMainGameBinding> holder, GameBean gameItem) {
        // The name colour and background switch by focus, then the first tag's saved focus or
        // unfocus url loads into ivGameLabel. An empty url leaves the label as it is, and a null
        // or empty tag list changes only colour and background.
        if (hasFocus) {
            holder.getBinding().tvGameName.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF1D1F1E));
            holder.getBinding().ivBg.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_main_game_item_bg_focus));
        } else {
            holder.getBinding().tvGameName.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFF8FCFD));
            holder.getBinding().ivBg.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_main_game_item_bg_unfocus));
        }
        List<TagResListBean> gameTagList = gameItem.getGameTagList();
        if (!Objects.isNull(gameTagList) && gameTagList.size() > 0) {
            TagResListBean tagResListBean = gameTagList.get(0);
            String url = "";
            if (hasFocus) {
                if (!TextUtils.isEmpty(tagResListBean.getFocusImgUrl())) {
                    url = tagResListBean.getFocusImgUrl();
                } else {
                    url = "";
                }
            } else {
                if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())) {
                    url = tagResListBean.getUnFocusImgUrl();
                } else {
                    url = "";
                }
            }
            if (!TextUtils.isEmpty(url)) {
                // The current drawable is the placeholder, so the old tag stays visible while the
                // new one loads.
                Drawable drawable = holder.getBinding().ivGameLabel.getDrawable();
                GlideUtils.intoImg(mContext, url, drawable, holder.getBinding().ivGameLabel);
            }
        }
    }


    /**
     * Sets the name, icon and unfocused tag image; the name colour and background are changed only
     * by refreshData from the focus listener.
     */
    @Override
    public void onBindView(BaseViewHolder<ItemMainGameBinding> helper, GameBean gameBean, int position) {
        // An empty name empties the text, so a recycled holder shows no name of its last game.
        if (!TextUtils.isEmpty(gameBean.getName())) {
            helper.getBinding().tvGameName.setText(gameBean.getName());
        } else {
            helper.getBinding().tvGameName.setText("");
        }
        List<GameBean.GameResourceListBean> gameResourceList = gameBean.getGameResourceList();
        // Every resource with a non-empty type and url is checked, but only "icon" entries load
        // into ivGame, so two icons start two loads into the same view.
        if (gameResourceList != null && gameResourceList.size() > 0) {
            for (int i = 0; i < gameResourceList.size(); i++) {
                GameBean.GameResourceListBean gameResourceListBean = gameResourceList.get(i);
                String type = gameResourceListBean.getType();
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(gameResourceListBean.getUrl())) {
                    Drawable drawable = helper.getBinding().ivGame.getDrawable();
                    String url = AppUtils.checkResUrl(gameResourceListBean.getUrl());
                    if (type.equals("icon")) {
                        int radius = (int) mContext.getResources().getDimension(R.dimen.dp_7);
                        // GranularRoundedCorners takes top-left, top-right, bottom-right and
                        // bottom-left radii, so only the top-left corner is rounded by dp_7.
                        GlideUtils.intoImg(mContext, url, drawable,
                                new RequestOptions().transform(new GranularRoundedCorners(radius, 0, 0, 0)),
                                helper.getBinding().ivGame);
                    }
                }
            }
        }
        // A null url empties the label and drops its last load, so a recycled card keeps no tag of
        // the game it showed before when this game loads none.
        GlideUtils.intoImg(mContext, null, helper.getBinding().ivGameLabel);
        List<TagResListBean> gameTagList = gameBean.getGameTagList();
        if (!Objects.isNull(gameTagList) && gameTagList.size() > 0) {
            // Only the first tag is used.
            TagResListBean tagResListBean = gameTagList.get(0);
            if (!TextUtils.isEmpty(tagResListBean.getPicUrl())) {
                if (tagResListBean.getPicUrl().contains(",")) {
                    // picUrl is read as "unfocused,focused": "a.png,b.png" gives unfocus a.png and
                    // focus b.png, while "a.png," splits to one element because split drops
                    // trailing empty strings, so the block below is skipped.
                    String[] img = tagResListBean.getPicUrl().split(",");
                    if (img.length > 1) {
                        if (!TextUtils.isEmpty(img[0])) {
                            // The urls pass through AppUtils.checkResUrl and are stored on the tag
                            // bean, where refreshData finds them on later focus changes without
                            // parsing picUrl again.
                            tagResListBean.setUnFocusImgUrl(AppUtils.checkResUrl(img[0]));
                        }
                        if (!TextUtils.isEmpty(img[1])) {
                            tagResListBean.setFocusImgUrl(AppUtils.checkResUrl(img[1]));
                        }
                        // When the first half is empty, an unfocus url left on the bean by an
                        // earlier bind is loaded here.
                        if (!TextUtils.isEmpty(tagResListBean.getUnFocusImgUrl())) {
                            Drawable drawable = helper.getBinding().ivGameLabel.getDrawable();
                            GlideUtils.intoImg(mContext, tagResListBean.getUnFocusImgUrl(), drawable, helper.getBinding().ivGameLabel);
                        }
                    }
                }
            }
        }
    }


    private class ItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 设置游戏列表每个Item间距
         *
         * @param outRect 边界
         * @param view    recyclerView的ItemView
         * @param parent  recyclerView
         * @param state   recycler内部数据管理
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Every card, trial entrance or game, gets dp_13 on its right and bottom and nothing
            // on the left or top, whatever its position.
            super.getItemOffsets(outRect, view, parent, state);
        /*设置右侧间距*/
            outRect.right = (int) mContext.getResources().getDimension(R.dimen.dp_13);
        /*设置底侧间距*/
            outRect.bottom = (int) mContext.getResources().getDimension(R.dimen.dp_13);
        }
    }


}
