/*
 * Opens WebViewLinkActivity as the about page (type 0) and as the help page (type 1). It waits for
 * the link buttons loaded from the server and checks the URL the WebView last loaded. The about
 * page must load its page with a _wv_ts query and a no-cache header, and its WebViewClient must
 * answer a safe-browsing hit by going back to safety. The help page has two buttons, and moving
 * focus to the second loads its page. Each test gets a freshly started server that tearDown
 * resets.
 */
package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.ui.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebViewClient;

import com.sylavik.zk.games.databinding.ActivityWebviewBinding;
import com.sylavik.zk.games.standin.AppBackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The About and Help pages: the link buttons from the server, the focused one shown in the WebView. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLinkTest {
    private AppBackendStandIn server;

    @Before
    public void setUp() throws Exception {
        AppSession.begin();
        server = new AppBackendStandIn();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        AppSession.reset(server);
    }

    /** The page as the Me tab opens it: "type" 0 about, 1 help. */
    private static ActivityWebviewBinding open(int type, int buttons) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewLinkActivity.class).putExtra("type", type);
        WebViewLinkActivity page = AppSession.open(WebViewLinkActivity.class, intent).get();
        ActivityWebviewBinding b = AppSession.views(page);
        // The wait needs the exact button count, 1 for about and 2 for help.
        await("link buttons", () -> b.recycler.getAdapter().getItemCount() == buttons);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the first button takes the focus
        return b;
    }

    private static String shownPage(ActivityWebviewBinding b) {
        // Robolectric's shadow records the last URL passed to the WebView.
        return shadowOf(b.webView).getLastLoadedUrl();
    }

    @Test
    public void aboutAndHelpShowTheFocusedLinkInTheWebView() {
        ActivityWebviewBinding about = open(0, 1);
        assertEquals("关于我们", about.tvTitle.getText().toString());
        assertTrue(shownPage(about).startsWith("http://files.example/page/about_us.html?_wv_ts="));
        // The page is requested with a no-cache header.
        assertEquals("no-cache", shadowOf(about.webView).getLastAdditionalHttpHeaders().get("Cache-Control"));
        // a safe-browsing hit on the page goes back to safety
        boolean[] back = {false};
        // A null request is passed; the threat type is malware.
        shadowOf(about.webView).getWebViewClient().onSafeBrowsingHit(about.webView, null, WebViewClient.SAFE_BROWSING_THREAT_MALWARE,
                new SafeBrowsingResponse() {
                    @Override
                    public void showInterstitial(boolean allowReporting) {
                    }

                    @Override
                    public void proceed(boolean report) {
                    }

                    @Override
                    public void backToSafety(boolean report) {
                        back[0] = true;
                    }
                });
        // Only backToSafety sets the flag; proceed and showInterstitial do nothing.
        assertTrue(back[0]);

        ActivityWebviewBinding help = open(1, 2);
        assertEquals("帮助与反馈", help.tvTitle.getText().toString());
        assertTrue(shownPage(help).startsWith("http://files.example/page/help.html?"));
        // D-pad down moves the focus to the next button, which shows its page.
        View next = help.recycler.findFocus().focusSearch(View.FOCUS_DOWN);
        next.requestFocus();
        // Focus alone is enough to load the second button's page.
        assertTrue(shownPage(help).startsWith("http://files.example/page/feedback.html?"));
    }
}
