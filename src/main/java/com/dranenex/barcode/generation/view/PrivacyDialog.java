/*
 * Keeps the consent flag in its own SharedPreferences file. It also keeps one static reference to
 * the open dialog, so repeated calls do not stack dialogs.
 */
package com.dranenex.barcode.generation.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * The first-launch privacy consent. Once the user has agreed, the dialog is not shown again.
 */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }

    private static final String PREFS_NAME = "PrivacyDialog";
    private static final String KEY_AGREED = "agreed";

    /**
     * Shared by every call, whatever the activity.
     */
    private static AlertDialog showingDialog;

    private PrivacyDialog() {
    }

    /**
     * Shows the consent dialog unless consent was given before. Returns false when no dialog is
     * shown; the caller then goes on as after "同意".
     */
    public static boolean showPrivacy(final Activity activity, final OnClickBottomListener listener) {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Only the "同意" button sets this, so a user who declines is asked again on the next call.
        if (prefs.getBoolean(KEY_AGREED, false)) {
            return false;
        }
        if (showingDialog != null && showingDialog.isShowing()) {
            // A dialog is already open. True tells the caller to wait for a button.
            return true;
        }
        // The dialog cannot be cancelled, so it closes only through one of the two buttons, each
        // of which calls the listener.
        showingDialog = new AlertDialog.Builder(activity)
                .setTitle("个人信息保护指引")
                .setMessage("欢迎使用本应用！在使用前，请您仔细阅读《用户协议》和《隐私政策》。"
                        + "我们会按照上述协议和政策收集、使用和保护您的个人信息，"
                        + "您可以在「我的」页面随时查看。点击“同意”即表示您已阅读并同意上述内容。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // apply writes in the background. The in-memory value already reads true
                        // for the next call.
                        prefs.edit().putBoolean(KEY_AGREED, true).apply();
                        // Cleared so a later call builds a fresh dialog.
                        showingDialog = null;
                        listener.onPositiveClick();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is saved here.
                        showingDialog = null;
                        listener.onNegtiveClick();
                    }
                })
                .create();
        showingDialog.show();
        return true;
    }
}
