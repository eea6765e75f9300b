/*
 * Android service whose creation makes sure the UDP server runs, using the application context.
 * Binding returns a Binder whose getService hands this same instance to callers in the app's
 * process.
 */
package com.dranerio.gamesdk.moonlight.binding.input.web_vir_control_more;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * 虚拟手柄服务：创建时启动 UDP 服务（端口 50030）。
 * UDP 服务由 {@link VirControlHelper#onExit()} 关闭，解绑本服务不会关闭它。
 */
public class GamepadService extends Service {

    private final MyBinder binder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        VirControlBootstrap.ensureUdpServerRunning(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class MyBinder extends Binder {
        public GamepadService getService() {
            return GamepadService.this;
        }
    }
}
