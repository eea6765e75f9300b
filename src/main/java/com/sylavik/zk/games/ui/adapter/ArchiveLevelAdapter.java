/*
 * Binds numbered archive level cards for a TV list and keeps its own highlighted position,
 * separate from real view focus. A row that gains focus is passed on to an OnArchiveFocusListener.
 * setFocusPosition clamps the requested index, stores it and redraws the old and new rows, so
 * onBindView moves the foreground highlight. The level number uses a font loaded once from assets
 * and cached.
 */
package com.sylavik.zk.games.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.bean.ArchiveGameListBean;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.databinding.ItemArchiveGameListBinding;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;
import com.sylavik.zk.games.weiget.recyclerView.RxRecyclerViewTV;

import java.util.Locale;

public class ArchiveLevelAdapter extends BaseRecyclerAdapter<ArchiveGameListBean.DataBean, ItemArchiveGameListBinding> {

    private static final String TAG = "ArchiveLevelAdapter>> ";
    /**
     * Index of the highlighted row, which setFocusPosition clamps into the current item range.
     */
    private int focusPosition;
    private OnArchiveFocusListener focusListener;
    private Typeface levelTypeface;
    private static final String LEVEL_FONT_ASSET = "D-DIN-Italic.ttf";

    public interface OnArchiveFocusListener {
        void onArchiveFocusChanged(int adapterPosition);
    }

    public ArchiveLevelAdapter(Context context, RxRecyclerViewTV recyclerViewTV) {
        super(context);
        // Only focus gains are forwarded, with the row's adapter position; losses are just logged.
        setOnRecyclerItemFocusChangeListener((view, hasFocus, focusIndex) -> {
            AppLogUtils.d(TAG + " itemFocusChange: " + hasFocus + ",position: " + focusIndex);
            if (hasFocus && focusListener != null) {
                focusListener.onArchiveFocusChanged(focusIndex);
            }
        });
    }

    public void setOnArchiveFocusListener(OnArchiveFocusListener listener) {
        this.focusListener = listener;
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public void setFocusPosition(int focusPosition) {
        setFocusPosition(focusPosition, false);
    }

    /**
     * @param forceRefresh 为 true 时即使 focus 相同也强制刷新当前项样式
     */
    public void setFocusPosition(int focusPosition, boolean forceRefresh) {
        // An empty list resets the position to 0 and redraws nothing.
        if (getItemCount() == 0) {
            this.focusPosition = 0;
            return;
        }
        // With 5 items, a request for 9 becomes 4 and -3 becomes 0.
        int target = Math.max(0, Math.min(focusPosition, getItemCount() - 1));
        // An unchanged position redraws nothing unless forceRefresh is set.
        if (target == this.focusPosition && !forceRefresh) {
            return;
        }
        AppLogUtils.d(TAG + "setFocusPosition>> focusPosition:" + this.focusPosition
                + ",position:" + focusPosition + ",clamped:" + target + ",forceRefresh:" + forceRefresh);
        int oldPos = this.focusPosition;
        this.focusPosition = target;
        // The old row is redrawn to lose its highlight only if it is still in range and differs
        // from the new one; the new row is always redrawn.
        if (oldPos >= 0 && oldPos < getItemCount() && oldPos != this.focusPosition) {
            notifyItemChanged(oldPos);
        }
        if (this.focusPosition >= 0 && this.focusPosition < getItemCount()) {
            notifyItemChanged(this.focusPosition);
        }
    }

    private Typeface getLevelTypeface() {
        if (levelTypeface == null) {
            // Created once per adapter from the asset file and reused for every bind.
            levelTypeface = Typeface.createFromAsset(mContext.getAssets(), LEVEL_FONT_ASSET);
        }
        return levelTypeface;
    }

    private void applyArchiveItemFocusStyle(View clContentView, boolean focused) {
        // 选中项用前景高亮叠在卡片上
        if (focused) {
            clContentView.setForeground(ContextCompat.getDrawable(mContext, R.drawable.shape_archive_select_bg));
        } else {
            clContentView.setForeground(null);
        }
    }

    @Override
    protected ItemArchiveGameListBinding setBinding(LayoutInflater inflater, ViewGroup parent) {
        return ItemArchiveGameListBinding.inflate(inflater, parent, false);
    }

    @Override
    public void onBindView(BaseViewHolder<ItemArchiveGameListBinding> holder, ArchiveGameListBean.DataBean data, int position) {
        ItemArchiveGameListBinding binding = holder.getBinding();
        // A row without data keeps whatever a previous bind left on it.
        if (data == null){
            return;
        }
        binding.tvLevel.setTypeface(getLevelTypeface());
        // Shows the 1-based position padded to two digits: position 0 shows "01" and position 11
        // shows "12".
        binding.tvLevel.setText(String.format(Locale.getDefault(), "%02d", position + 1));

        binding.tvTitle.setText(data.getName());
        binding.tvDes.setText(data.getDescription());

        View clContentView = holder.getBinding().clContentView;
        clContentView.setBackgroundResource(R.mipmap.bg_item_archive_game);
        // The overlay follows focusPosition, not actual view focus, so it moves only when
        // setFocusPosition redraws the rows.
        applyArchiveItemFocusStyle(clContentView, position == focusPosition);
    }
}
