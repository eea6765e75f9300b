// Stand-in for the streaming core's PreferenceConfiguration; only the SDK's default setters are
// called. The defaults are stored in the app's default SharedPreferences.
package com.dranerio.gamesdk.moonlight.preferences;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceConfiguration {

    public static final String VIDEO_FORMAT_PREF_STRING = "video_format";
    public static final String RESOLUTION_PREF_STRING = "list_resolution";
    public static final String FPS_PREF_STRING = "list_fps";

    public static void setDefaultVideoFormat(Context context, String videoFormat) {
        put(context, VIDEO_FORMAT_PREF_STRING, videoFormat);
    }

    public static void setDefaultResolution(Context context, String resolution) {
        put(context, RESOLUTION_PREF_STRING, resolution);
    }

    public static void setDefaultFps(Context context, String fps) {
        put(context, FPS_PREF_STRING, fps);
    }

    private static void put(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
