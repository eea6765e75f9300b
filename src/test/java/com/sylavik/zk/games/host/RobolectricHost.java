package com.sylavik.zk.games.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranerio.gamesdk.invoke.SaHelper;
import com.dranerio.gamesdk.standin.GameServerStandIn;
import com.sylavik.zk.games.standin.AppBackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start, with Robolectric as its host (README: the start command): brings up the
 * stand-in servers from stubs/, points the SDK at its game servers (the app's host names reach the
 * app stand-in through the hosts file the build sets), starts the activity the manifest names as
 * MAIN/LAUNCHER under BaseApplication, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RobolectricHost {

    @Test
    public void start() throws Exception {
        AppBackendStandIn backend = new AppBackendStandIn();
        backend.start();
        GameServerStandIn gameServers = new GameServerStandIn().start();
        try {
            SaHelper.setCustomServerHosts(gameServers.hosts());
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // Runs the main thread for a few seconds while the network answers come in.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(100);
            }
            System.out.println("== Screen: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== Dialog: " + dialog.getClass().getSimpleName());
                print(dialog.getWindow().getDecorView(), "  ");
            }
        } finally {
            gameServers.stop();
            backend.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
