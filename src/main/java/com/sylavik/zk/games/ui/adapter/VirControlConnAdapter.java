/*
 * Binds rows of virtual controller connections and marks the selected row and the current
 * controller. State kept across binds: the current controller id, the selected row index, whether
 * rows accept focus, and a flag that blocks current-id changes. Only setCurrentControlId refreshes
 * rows; the other setters just store values, so callers must trigger a rebind before they show.
 */
package com.sylavik.zk.games.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.base.utils.AppLogUtils;
import com.sylavik.zk.games.bean.VirConnBean;
import com.sylavik.zk.games.databinding.ItemVirConnBinding;
import com.sylavik.zk.games.weiget.recyclerView.BaseRecyclerAdapter;
import com.sylavik.zk.games.weiget.recyclerView.BaseViewHolder;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.ConnectionManager;

import java.util.List;

public class VirControlConnAdapter extends BaseRecyclerAdapter<VirConnBean, ItemVirConnBinding> {

    private String currentId;
    /**
     * -1 means no row is selected, and an index only takes effect while listSelectionActive is
     * true.
     */
    private int focusIndex = -1;
    private boolean listSelectionActive;
    private boolean noVirtualDevicesConnected;

    public VirControlConnAdapter(Context context) {
        super(context);
    }

    public void setListSelectionActive(boolean listSelectionActive) {
        this.listSelectionActive = listSelectionActive;
    }

    public boolean isListSelectionActive() {
        return listSelectionActive;
    }

    public void setNoVirtualDevicesConnected(boolean noVirtualDevicesConnected) {
        this.noVirtualDevicesConnected = noVirtualDevicesConnected;
    }

    public boolean isNoVirtualDevicesConnected() {
        return noVirtualDevicesConnected;
    }

    public void clearCurrentControlId() {
        currentId = null;
    }

    @Override
    protected ItemVirConnBinding setBinding(LayoutInflater inflater, ViewGroup parent) {
        return ItemVirConnBinding.inflate(inflater, parent, false);
    }

    @Override
    public void onBindView(BaseViewHolder<ItemVirConnBinding> holder, VirConnBean itemData, int position) {
        // Rows accept focus and clicks only while list selection is active, checked again on every
        // bind.
        boolean selectable = listSelectionActive;
        holder.itemView.setFocusable(selectable);
        holder.itemView.setClickable(selectable);
        ConnectionManager.ConnectionInfo info = itemData.getInfo();
        AppLogUtils.d("onBindView, itemData:" + itemData);

        boolean rowSelected = listSelectionActive && focusIndex == position;
        // A row without connection info shows its unconnected background, or the focus background
        // when selected, and hides its title and state icon.
        if (info == null) {
            if (rowSelected) {
                holder.getBinding().ivItemBg.setBackground(ContextCompat.getDrawable(mContext, itemData.getFocusImg()));
            } else {
                holder.getBinding().ivItemBg.setBackground(ContextCompat.getDrawable(mContext, itemData.getUnConnImg()));
            }
            holder.getBinding().tvCurrentDeviceTitle.setVisibility(View.INVISIBLE);
            holder.getBinding().ivState.setVisibility(View.GONE);

        } else {
            // 连接信息 5 秒内有更新视为在线
            boolean linkLive = (System.currentTimeMillis() - info.getLastUpdateTime()) < 5000L;
            AppLogUtils.i("onBindView, controllerId:" + currentId + ",infoControllerId:" + info.getControllerId()
                    + ",focusIndex:" + focusIndex + ",linkLive:" + linkLive + ",rowSelected:" + rowSelected);
            // The title needs a non-empty current id, a matching controller id and a live link.
            boolean currentDeviceVisible = !TextUtils.isEmpty(currentId) && currentId.equals(info.getControllerId()) && linkLive;
            holder.getBinding().tvCurrentDeviceTitle.setVisibility(currentDeviceVisible ? View.VISIBLE : View.INVISIBLE);

            if (rowSelected) {
                holder.getBinding().ivItemBg.setBackground(ContextCompat.getDrawable(mContext, itemData.getFocusImg()));
            } else {
                holder.getBinding().ivItemBg.setBackground(ContextCompat.getDrawable(mContext, itemData.getUnFocusImg()));
            }

            holder.getBinding().ivState.setVisibility(View.VISIBLE);
            // The selected row shows the disconnect state image; other rows with info show the
            // connected one.
            if (rowSelected) {
                holder.getBinding().ivState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_vir_state_disconn));
            } else {
                holder.getBinding().ivState.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_vir_state_conn));
            }

        }
    }

    /**
     * Stores the index without notifying any row.
     */
    public void syncFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    /**
     * Does nothing while noVirtualDevicesConnected is set, and a negative focusIndex keeps the
     * previous selection. The old and new current rows are refreshed, the new one only if it
     * differs, so the same row is not notified twice.
     */
    public void setCurrentControlId(String controllerId, int focusIndex) {
        if (noVirtualDevicesConnected) {
            return;
        }
        String oldControllerId = this.currentId;
        this.currentId = controllerId;
        if (focusIndex >= 0) {
            this.focusIndex = focusIndex;
        }
        int oldPosition = findPositionByControllerId(oldControllerId);
        int newPosition = findPositionByControllerId(controllerId);
        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        if (newPosition >= 0 && newPosition != oldPosition) {
            notifyItemChanged(newPosition);
        }
    }

    /**
     * Returns the first index whose info has this id, skipping null items and null info. A null or
     * empty id, or no match, gives -1.
     */
    private int findPositionByControllerId(String controllerId) {
        if (TextUtils.isEmpty(controllerId)) {
            return -1;
        }
        List<VirConnBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            VirConnBean item = data.get(i);
            if (item != null && item.getInfo() != null && controllerId.equals(item.getInfo().getControllerId())) {
                return i;
            }
        }
        return -1;
    }


}
