package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.StandInRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dranerio.gamesdk.utils.UuidUtils;
import com.sylavik.zk.games.R;
import com.sylavik.zk.games.StandInRule;
import com.sylavik.zk.games.base.utils.SpUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The room binding screen, and a binding made while the home screen is up. */
@RunWith(RobolectricTestRunner.class)
public class HotelBindTest {
    @Rule
    public final StandInRule app = new StandInRule();

    @Test
    public void bindingScreenWaitsForTheRoom() throws Exception {
        // nothing in the app opens this screen: a staff tool starts it by its name (am start -n)
        Intent byName = new Intent().setComponent(new ComponentName("com.sylavik.zk.games", "com.sylavik.zk.games.ui.HotelBindActivity"));
        // Resolves the component through the package manager, so the test fails if the manifest
        // does not declare it as an exported activity.
        ActivityInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(byName, 0).activityInfo;
        assertTrue(found.exported);
        String tvFlag = UuidUtils.getDeviceId();
        // The device starts unbound on the server while the local bindHotel flag is set to true.
        // The later assertion shows the screen clears that flag.
        app.server.unbindHotel(tvFlag); // the registration's data has no hotel id: still unbound
        SpUtils.getInstance().putBoolean("bindHotel", true);
        // Starts the class the manifest resolved to, with the same by-name intent.
        HotelBindActivity screen = app.start(Class.forName(found.name).asSubclass(HotelBindActivity.class), byName).get();
        assertTrue(((ImageView) screen.findViewById(R.id.ivQrCode)).getDrawable() instanceof BitmapDrawable);
        waitFor("the app socket", () -> app.server.onlineDevices().contains(tvFlag));
        // Still open, and bindHotel reads false even with true as the default, so the flag was
        // cleared.
        assertFalse(screen.isFinishing() || SpUtils.getInstance().getBoolean("bindHotel", true));

        app.server.bindHotel(tvFlag, 8, "海景酒店", "1208");
        waitFor("the binding", screen::isFinishing);
        // The toast is the hotel name and room joined with a hyphen.
        assertEquals("海景酒店-1208", ShadowToast.getTextOfLatestToast());
        // The bind leaves the device bound and logged in, with a token stored.
        assertTrue(SpUtils.getInstance().getBoolean("bindHotel", false) && SpUtils.getInstance().getBoolean("hasLogin", false));
        assertFalse(SpUtils.getInstance().getString("AppToken", "").isEmpty());
    }

    @Test
    public void bindingPushShowsTheHotelBadgeAtHome() throws Exception {
        MainActivity home = app.startHome().get();
        String tvFlag = UuidUtils.getDeviceId();
        waitFor("the app socket", () -> app.server.onlineDevices().contains(tvFlag));
        View badge = home.findViewById(R.id.ivHotel);
        assertEquals(View.GONE, badge.getVisibility());

        // The same server call as above; on the home screen it comes as event 226 and the home
        // registers again.
        app.server.bindHotel(tvFlag, 8, "海景酒店", "1208"); // event 226: register again
        waitFor("the hotel badge", () -> badge.getVisibility() == View.VISIBLE);
        waitFor("the hotel's account", () -> SpUtils.getInstance().getString("userInfo", "").contains("13800008888"));
    }
}
