package com.sylavik.zk.games.ui.model;

import com.sylavik.zk.games.base.app.IModel;

/**
 * Model behind the virtual gamepad screen. Everything it shows comes from the SDK's local UDP
 * server, so there is no request here.
 */
public class VirControlModel implements IModel {
    @Override
    public void onDestroy() {

    }
}
