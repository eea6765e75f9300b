package com.sylavik.zk.games.ui.presenter;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.bean.VirConnBean;
import com.sylavik.zk.games.ui.VirControlActivity;
import com.sylavik.zk.games.ui.model.VirControlModel;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.UDPConstants;
import com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more.VirControlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for VirControlActivity: the pairing QR, the four player rows and removing a player.
 */
public class VirControlPresenter extends VirConnBasePresenter<VirControlActivity, VirControlModel> {

    /**
     * Row pictures of players 1 to 4: focused, connected but unfocused, and empty slot.
     */
    private static final int[][] PLAYER_IMAGES = {
            {R.mipmap.bg_vir_player1_focus, R.mipmap.bg_vir_player1_unfocus, R.mipmap.bg_vir_player1_unconn},
            {R.mipmap.bg_vir_player2_focus, R.mipmap.bg_vir_player2_unfocus, R.mipmap.bg_vir_player2_unconn},
            {R.mipmap.bg_vir_player3_focus, R.mipmap.bg_vir_player3_unfocus, R.mipmap.bg_vir_player3_unconn},
            {R.mipmap.bg_vir_player4_focus, R.mipmap.bg_vir_player4_unfocus, R.mipmap.bg_vir_player4_unconn},
    };

    public VirControlPresenter(VirControlActivity rootView, VirControlModel model) {
        super(rootView, model);
    }

    /**
     * The rows shown before the first connection list arrives; the same four empty rows.
     */
    public List<VirConnBean> getDefVirUIList() {
        return getDefVirAllUIList();
    }

    /**
     * Four new, empty rows, one per player slot. New objects on every call, because the activity
     * fills them in and compares them with the rows the adapter still holds.
     */
    public List<VirConnBean> getDefVirAllUIList() {
        List<VirConnBean> list = new ArrayList<>();
        for (int[] images : PLAYER_IMAGES) {
            list.add(new VirConnBean(images[0], images[1], images[2]));
        }
        return list;
    }

    /**
     * Tells the phone to disconnect; the UDP server then drops the player and posts event 25.
     */
    public void removeControl(String controllerId) {
        VirControlHelper.getInstance().sendMsg(controllerId, UDPConstants.DISCONNECT);
    }
}
