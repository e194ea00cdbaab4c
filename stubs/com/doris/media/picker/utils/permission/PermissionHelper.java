// Stand-in for the doris media picker's PermissionHelper
// (com.doris.media.picker.utils.permission.PermissionHelper): the same runtime request as
// PermissionUtils, calling Callback.onGranted() once every permission is held.
package com.doris.media.picker.utils.permission;

import android.app.Activity;

public class PermissionHelper {

    public interface Callback {
        void onGranted();
    }

    public static void requestPermission(Activity activity, String description, Callback callback, String... permissions) {
        PermissionFragment.request(activity, permissions, (granted, denied) -> {
            if (denied.isEmpty()) {
                callback.onGranted();
            }
        });
    }
}
