/*
 * Exit hook: calls destroyConnection on AppWsManager, then onExit on the SaHelper instance when
 * that instance is non-null.
 */
package com.sylavik.zk.games.base.app;

import com.sylavik.zk.games.base.net.AppWsManager;
import com.dranerio.gamesdk.invoke.SaHelper;

/**
 * @Description: APP退出
 */
public final class AppExitHelper {
    private AppExitHelper() {}

    public static void releaseOnAppExit(){
        AppWsManager.getInstance().destroyConnection();
        if (null != SaHelper.getInstance()){
            SaHelper.getInstance().onExit();
        }
    }
}
