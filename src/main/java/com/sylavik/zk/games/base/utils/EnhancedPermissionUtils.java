package com.sylavik.zk.games.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Storage permission request. The answer comes back through the activity's result registry, so
 * the activity needs no onRequestPermissionsResult of its own.
 */
public class EnhancedPermissionUtils {
    /** Request code of the app settings page, re-checked by the caller in onActivityResult. */
    private static final int REQUEST_CODE_STORAGE = 1001;
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public interface PermissionCallback {
        void onAllGranted(List<String> granted);

        void onPartialGranted(List<String> granted, List<String> denied);

        void onDenied(List<String> denied);

        void onPermanentlyDenied(List<String> permanentlyDenied);
    }

    public static boolean isStorageGranted(Context context) {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param openSettings when a permission is refused for good, open the app's settings page
     *                     (request code 1001) so the user can grant it there
     */
    @SuppressWarnings("unchecked")
    public static void requestStoragePermissions(Activity activity, boolean openSettings, PermissionCallback callback) {
        if (isStorageGranted(activity)) {
            callback.onAllGranted(Arrays.asList(STORAGE_PERMISSIONS));
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("storage_permissions",
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>();
                    List<String> denied = new ArrayList<>();
                    List<String> permanentlyDenied = new ArrayList<>();
                    for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                        if (entry.getValue()) {
                            granted.add(entry.getKey());
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, entry.getKey())) {
                            denied.add(entry.getKey());
                        } else {
                            // refused with "don't ask again": the system shows no dialog any more
                            permanentlyDenied.add(entry.getKey());
                        }
                    }
                    AppLogUtils.i("EnhancedPermissionUtils>> granted: " + granted + ", denied: " + denied + ", permanentlyDenied: " + permanentlyDenied);
                    if (!permanentlyDenied.isEmpty()) {
                        if (openSettings) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivityForResult(intent, REQUEST_CODE_STORAGE);
                        }
                        callback.onPermanentlyDenied(permanentlyDenied);
                    } else if (denied.isEmpty()) {
                        callback.onAllGranted(granted);
                    } else if (!granted.isEmpty()) {
                        callback.onPartialGranted(granted, denied);
                    } else {
                        callback.onDenied(denied);
                    }
                });
        launcher[0].launch(STORAGE_PERMISSIONS);
    }
}
