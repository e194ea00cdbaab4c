// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions): asks Android for the runtime
// permissions not yet held through the headless Fragment of the doris picker stand-in (PermissionFragment) and reports the
// answer to an OnPermissionCallback. Storage access that Android does not grant at runtime on
// API 30+ (WRITE_/MANAGE_EXTERNAL_STORAGE) counts as held, since the app writes its own
// directories.
package com.hjq.permissions;

import com.doris.media.picker.utils.permission.PermissionFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermissionCallback callback) {
        PermissionFragment.request(activity, permissions.toArray(new String[0]), (granted, denied) -> {
            if (!granted.isEmpty()) {
                callback.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                boolean never = false;
                for (String permission : denied) {
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
                callback.onDenied(denied, never);
            }
        });
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!PermissionFragment.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's page in the system settings, where the user grants permissions by hand.
     */
    public static void startPermissionActivity(Activity activity, String... permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
