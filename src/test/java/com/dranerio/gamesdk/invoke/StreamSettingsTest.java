package com.dranerio.gamesdk.invoke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dranerio.gamesdk.moonlight.preferences.PreferenceConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job S3: the stream quality options the SDK offers and the defaults the host stores through it. */
@RunWith(RobolectricTestRunner.class)
public class StreamSettingsTest {

    @Test
    public void optionsHoldTheSettingsPageValuesAndDefaultsAreStoredForTheStream() {
        SaHelper sdk = SaHelper.getInstance();
        // The values SettingChangeActivity stores and hands to the SDK.
        assertArrayEquals(new String[]{"neverH265", "forceH265"}, sdk.getVideoFormatList());
        assertArrayEquals(new String[]{"854x480", "1280x720", "1920x1080"}, sdk.getResolutionList());
        assertArrayEquals(new String[]{"30", "60"}, sdk.getFPSList());

        sdk.setDefaultVideoFormat("forceH265");
        sdk.setDefaultResolution("854x480");
        sdk.setDefaultFps("30");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("forceH265", prefs.getString(PreferenceConfiguration.VIDEO_FORMAT_PREF_STRING, null));
        assertEquals("854x480", prefs.getString(PreferenceConfiguration.RESOLUTION_PREF_STRING, null));
        assertEquals("30", prefs.getString(PreferenceConfiguration.FPS_PREF_STRING, null));
    }
}
