/*
 * Tests how ApiConfig chooses the server hosts and environment. Inputs are a value in the app
 * manifest meta-data, custom hosts set from code, or an unrecognised value. ApiConfig keeps this
 * choice in static fields, so reset restores RELEASE hosts around every test. Each test writes the
 * meta-data through Robolectric's package manager before it triggers the read, either through SDK
 * init or through applyManifestMetaData directly.
 */
package com.dranerio.gamesdk.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.dranerio.gamesdk.invoke.SaHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The server the SDK talks to, chosen by the manifest meta-data or by the host's code. */
@RunWith(RobolectricTestRunner.class)
public class ServerChoiceTest {

    private Context context;

    /**
     * Runs both before and after each test, because ApiConfig's static choice would otherwise
     * carry over into the next test class run in the same JVM.
     */
    @Before
    @After
    public void reset() {
        context = RuntimeEnvironment.getApplication();
        ApiConfig.configuredByApi = false;
        ApiConfig.currentEnv = ServerEnv.RELEASE;
        ApiConfig.currentHosts = ServerHosts.release();
    }

    /**
     * Writes the value into the meta-data bundle that Robolectric's package manager returns for
     * this app, which is where ApiConfig.applyManifestMetaData reads META_SERVER_ENV.
     */
    private void setManifestEnv(String value) {
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(ApiConfig.META_SERVER_ENV, value);
    }

    @Test
    public void sdkStartAppliesTheManifestPreset() {
        // The padding and mixed case show that initSdk must still accept this value and switch to
        // the TEST environment and its zk host.
        setManifestEnv(" Dev ");
        SaHelper.getInstance().initSdk(context);
        assertEquals(ServerEnv.TEST, ApiConfig.getCurrentEnv());
        assertEquals(ServerHosts.test().getZkHost(), ApiConfig.getHosts().getZkHost());
    }

    @Test
    public void customHostsWinOverTheManifest() {
        // Only the zk scheme and host are set here. The WebSocket URL asserted below is not built
        // from them.
        ServerHosts mine = new ServerHosts.Builder().zkScheme("http:").zkHost("127.0.0.1:8080").build();
        ApiConfig.setCustomHosts(mine);
        setManifestEnv("test");
        // The manifest asks for test, but hosts set through setCustomHosts come first, so the
        // environment reads CUSTOM and getHosts returns the very same object.
        ApiConfig.applyManifestMetaData(context);
        assertEquals(ServerEnv.CUSTOM, ApiConfig.getCurrentEnv());
        assertSame(mine, ApiConfig.getHosts());
        assertEquals("http://127.0.0.1:8080", ApiConfig.getHosts().getZkHttpServer());
        assertEquals("http://zk-api.example/websocket", ApiConfig.getHosts().getWsUrlZk());
    }

    @Test
    public void unknownValueKeepsTheCurrentHosts() {
        ServerHosts before = ApiConfig.getHosts();
        // A value that names no known environment leaves both the hosts object and the RELEASE
        // environment as they were.
        setManifestEnv("staging");
        ApiConfig.applyManifestMetaData(context);
        assertSame(before, ApiConfig.getHosts());
        assertEquals(ServerEnv.RELEASE, ApiConfig.getCurrentEnv());
    }
}
