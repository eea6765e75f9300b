/*
 * Checks the SDK's crash handler without ending the test JVM by calling its handleException
 * directly on the installed default handler. The test then reads the single crash log from the
 * app's external data folder and checks its header lines and stack trace. Last, it waits for the
 * toast that carries the exception message.
 */
package com.dranerio.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The crash handler the SDK installs at start writes the crash to a log file and tells the user. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashIsWrittenToItsLogFileAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed by SaHelper.initSdk at the application's start. uncaughtException would end the JVM.
        CrashHandler handler = (CrashHandler) Thread.getDefaultUncaughtExceptionHandler();
        // The cast above would already fail for another handler type; assertSame also proves it is
        // the singleton the SDK installs, so the test drives the same object the app would.
        assertSame(CrashHandler.getInstance(), handler);
        // Set before handling, because the log is written under the external storage directory
        // checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // A true result means the handler took the exception as handled.
        assertTrue(handler.handleException(new IllegalStateException("boom")));

        File[] logs = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + app.getPackageName() + "/crash").listFiles();
        // One exception must give exactly one log file in the crash folder.
        assertEquals(1, logs.length);
        // The name is "crash-", then only digits, dashes, underscores and dots, then ".log".
        assertTrue(logs[0].getName().matches("crash-[-_.0-9]+\\.log"));
        String log = Files.readString(logs[0].toPath());
        // The log opens with the version name and code lines, lists device fields such as MODEL
        // each on its own line, and holds the stack trace, whose first line is the class and
        // message followed by a tab-indented frame.
        assertTrue(log, log.startsWith("versionName=1.0.0\nversionCode=1\n"));
        assertTrue(log, log.contains("\nMODEL=" + Build.MODEL + "\n"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom\n\tat "));
        // Polls for up to 5 s of real time in 10 ms steps, since the toast may not be shown yet
        // when handleException returns; if none comes, the assertion below fails.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // The toast text ends with the exception message in square brackets.
        assertEquals("程序出现异常.[boom]", ShadowToast.getTextOfLatestToast());
    }
}
