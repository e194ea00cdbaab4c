// Stand-in for the doris media picker's PermissionUtils
// (com.doris.media.picker.utils.permission.PermissionUtils): asks Android for the given runtime
// permissions through the activity (see PermissionFragment) and calls back when all are held.
// The description is the reason the caller gives the user; the stand-in shows no dialog for it.
package com.doris.media.picker.utils.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class PermissionUtils {

    /**
     * havePermission() is called once every permission is held (already, or just granted); by
     * default it calls onGranted(). onDenied() is called when any is refused.
     */
    public interface PermissionListener {
        default void havePermission() {
            onGranted();
        }

        default void onGranted() {
        }

        default void onDenied() {
        }
    }

    public interface PermissionCallback {
        void onGranted();
    }

    public interface Callback {
        void onGranted();
    }

    public static void requestPermission(Activity activity, String description, PermissionListener listener, String... permissions) {
        PermissionFragment.request(activity, permissions, (granted, denied) -> {
            if (denied.isEmpty()) {
                listener.havePermission();
            } else {
                listener.onDenied();
            }
        });
    }

    public static void requestPermissions(Activity activity, String description, PermissionListener listener, String... permissions) {
        requestPermission(activity, description, listener, permissions);
    }

    public static void requestPermissions(Fragment fragment, String description, PermissionCallback callback, String... permissions) {
        PermissionFragment.request(fragment.requireActivity(), permissions, (granted, denied) -> {
            if (denied.isEmpty()) {
                callback.onGranted();
            }
        });
    }

    public static void request(Activity activity, String description, Callback callback, String... permissions) {
        PermissionFragment.request(activity, permissions, (granted, denied) -> {
            if (denied.isEmpty()) {
                callback.onGranted();
            }
        });
    }
}
