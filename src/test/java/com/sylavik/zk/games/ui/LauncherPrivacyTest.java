/*
 * Tests the launcher's privacy agreement on first start. Agreeing opens the home screen and later
 * starts skip the dialog, disagreeing finishes the app with nothing started, and the dialog's link
 * opens the user agreement. Each test builds a launcher with start() and fetches the dialog with
 * agreementDialog().
 */
package com.sylavik.zk.games.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.sylavik.zk.games.R;
import com.sylavik.zk.games.ui.dialog.PrivacyAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The privacy agreement at the first start, and what each answer leads to. */
@RunWith(RobolectricTestRunner.class)
public class LauncherPrivacyTest {

    private LauncherActivity start() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Advances the main looper 400 ms so the launcher's delayed step, and the dialog on a
        // first start, has run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        return activity;
    }

    private static Dialog agreementDialog() {
        // Fails unless the newest dialog is the privacy agreement and it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreementDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeGoesHomeAndTheSecondStartSkipsTheDialog() {
        LauncherActivity first = start();
        agreementDialog().findViewById(R.id.btnAgree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(first.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Clears the recorded dialogs, so a null latest dialog below means the second start showed
        // none.
        ShadowDialog.reset();
        LauncherActivity second = start();
        assertNull(ShadowDialog.getLatestDialog());
        // With no dialog, B on the launcher is enough to go on to the home screen.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B));
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() {
        LauncherActivity activity = start();
        agreementDialog().findViewById(R.id.btnDisagree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // Disagreeing finishes the launcher without starting anything else.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theLinkOpensTheUserAgreement() {
        LauncherActivity activity = start();
        Dialog dialog = agreementDialog();
        // Up is passed to onKeyDown directly to move focus onto the link; the center press then
        // opens it.
        dialog.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The agreement screen is started from the application context, so it is read from the
        // application's shadow.
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(UserAgreementActivity.class.getName(), opened.getComponent().getClassName());
    }
}
