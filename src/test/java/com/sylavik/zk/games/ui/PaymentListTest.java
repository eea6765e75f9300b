/*
 * Drives the VIP payment screen under Robolectric against a server object that is started fresh
 * for each test and reset afterwards. The first test opens the screen without a login and sees it
 * ask the QR login screen for a result. It passes that result back through the activity lifecycle,
 * then expects three prices, a deposit request for price 1, and the screen closing once the server
 * reports the payment. The second test runs the main looper past the 180-second countdown and sees
 * the QR turn into the expired image while the screen stays open until the server refuses. Both
 * reach the first price's QR through awaitFirstPriceQr.
 */
package com.sylavik.zk.games.ui;

import static com.sylavik.zk.games.ui.AppSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.core.content.ContextCompat;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.databinding.ActivityPaymentBinding;
import com.sylavik.zk.games.standin.AppBackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** VIP purchase by WeChat QR, behind the login gate; the payment stays unpaid until the server says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PaymentListTest {
    /**
     * Taken from Robolectric's runtime, so intents built from it target the activity under test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppBackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // The session begins before the server starts, and tearDown hands this same server to
        // reset.
        AppSession.begin();
        server = new AppBackendStandIn();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        AppSession.reset(server);
    }

    private static ActivityPaymentBinding b(PaymentListActivity page) {
        return AppSession.views(page);
    }

    /** Waits for the price list, the first price focused and its payment QR; returns the QR. */
    private static Bitmap awaitFirstPriceQr(PaymentListActivity page) {
        // Exactly three prices must be bound before the QR is awaited; any other count keeps the
        // wait polling.
        await("prices", () -> b(page).recycler.getAdapter() != null && b(page).recycler.getAdapter().getItemCount() == 3);
        // Lets posted main-looper work run, such as the first price taking focus, before the QR is
        // looked for.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await("payment QR", () -> b(page).ivQrCode.getDrawable() != null);
        // The pay label belongs to the first price, at 30.
        assertEquals("微信扫码支付 30 元", b(page).tvPayValue.getText().toString());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // The bitmap is returned so the caller can later check whether the shown image changed.
        return ((BitmapDrawable) b(page).ivQrCode.getDrawable()).getBitmap();
    }

    @Test
    public void loginFirstThenThePricesTheirQrAndThePaymentResultClosesTheScreen() throws Exception {
        AppSession.connect(server);
        ActivityController<PaymentListActivity> pay = AppSession.open(PaymentListActivity.class,
                new Intent(app, PaymentListActivity.class));
        // Without a login the screen starts the login screen for a result rather than finishing.
        ShadowActivity.IntentForResult asked = shadowOf(pay.get()).getNextStartedActivityForResult();
        assertEquals(QrCodeLoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertFalse(pay.get().isFinishing());

        // Pausing and stopping before the login, then restarting and resuming after it, matches
        // the order in which Android hands a result back to a backgrounded activity.
        pay.pause().stop();
        QrCodeLoginActivity login = AppSession.scanLogin(server, asked.intent);
        // The login screen's own result code and intent are delivered as the answer to the request
        // that was made.
        shadowOf(pay.get()).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        pay.restart().resume();

        awaitFirstPriceQr(pay.get());
        // The deposit body must name priceId 1, the first and focused price.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST /apk/deposit") && r.contains("\"priceId\":1")));
        // A successful report is what makes the screen finish; the wait below polls for it.
        server.reportDeposit(true);
        // Its "支付成功" toast goes through ToastUtils, whose makeText(context, null, ...) Robolectric's
        // ShadowToast cannot take, so only the closing is seen here.
        await("paid", () -> pay.get().isFinishing());
    }

    @Test
    public void theQrExpiresAfter180SecondsAndTheScreenStaysUnpaidUntilTheServerAnswers() throws Exception {
        // Logging in beforehand skips the login gate, so the page is opened with no intent.
        AppSession.login(server);
        PaymentListActivity page = AppSession.open(PaymentListActivity.class, null).get();
        Bitmap qr = awaitFirstPriceQr(page);
        // The countdown starts at 180 seconds.
        assertEquals("180", b(page).tvPastDueTime.getText().toString());

        // After 170 seconds 10 remain, and the QR must still be the same bitmap.
        ShadowLooper.idleMainLooper(170, TimeUnit.SECONDS);
        assertEquals("10", b(page).tvPastDueTime.getText().toString());
        assertEquals(qr, ((BitmapDrawable) b(page).ivQrCode.getDrawable()).getBitmap());
        // Eleven more seconds make 181 in all, one past expiry.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Bitmap expired = ((BitmapDrawable) ContextCompat.getDrawable(app, R.mipmap.icon_code_pastdue)).getBitmap();
        Bitmap shown = ((BitmapDrawable) b(page).ivQrCode.getDrawable()).getBitmap();
        assertNotSame(qr, shown);
        // sameAs compares pixels, since the drawable loaded here is a separate Bitmap from the one
        // on screen.
        assertTrue(expired.sameAs(shown));
        assertFalse(page.isFinishing());

        // Expiry alone leaves the screen open; only the server's refusal closes it.
        server.reportDeposit(false);
        await("refused", page::isFinishing);
    }
}
