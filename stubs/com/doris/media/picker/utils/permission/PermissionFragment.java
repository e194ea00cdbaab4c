// Part of the stand-in for the doris media picker's permission helpers
// (com.doris.media.picker.utils.permission): a headless Fragment that asks Android for the
// runtime permissions not yet held and hands the answer back once. The XXPermissions stand-in
// (com.hjq.permissions) asks through it too.
package com.doris.media.picker.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionFragment extends Fragment {

    public interface Result {
        void onResult(List<String> granted, List<String> denied);
    }

    private String[] permissions;
    private List<String> granted;
    private Result result;

    private final ActivityResultLauncher<String[]> launcher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionsResult);

    /**
     * Android grants no runtime access to shared storage on API 30+ (WRITE_EXTERNAL_STORAGE has no
     * effect there and MANAGE_EXTERNAL_STORAGE is a settings switch); the app writes its own
     * directories, so these count as held.
     */
    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 30 && (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission))) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void request(Activity activity, String[] permissions, Result result) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || !(activity instanceof FragmentActivity)) {
            result.onResult(granted, missing);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.granted = granted;
        fragment.result = result;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "doris_permission_" + System.identityHashCode(fragment))
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (result == null) {
            remove();
            return;
        }
        launcher.launch(permissions);
    }

    private void onPermissionsResult(Map<String, Boolean> answer) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (Boolean.TRUE.equals(answer.get(permission))) {
                granted.add(permission);
            } else {
                denied.add(permission);
            }
        }
        Result callback = result;
        result = null;
        remove();
        if (callback != null) {
            callback.onResult(granted, denied);
        }
    }

    private void remove() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
