package com.dranenex.barcode.generation.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * The QMUI tip and loading dialogs shared by BaseActivity and BaseFragment.
 */
class TipDialogs {

    /** A tip stays on screen this long, then closes by itself. */
    static final long TIP_DURATION_MS = 1500L;

    private TipDialogs() {
    }

    /**
     * Shows a short tip with the given QMUITipDialog.Builder icon type. The view, when given,
     * times the closing; a null view falls back to a main-thread handler.
     */
    static void showTip(Context context, View view, String message, int iconType) {
        final QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        dialog.show();
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        };
        if (view != null) {
            view.postDelayed(close, TIP_DURATION_MS);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(close, TIP_DURATION_MS);
        }
    }

    static QMUITipDialog showLoading(Context context, String message) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        if (message != null && message.length() > 0) {
            builder.setTipWord(message);
        }
        QMUITipDialog dialog = builder.create(false);
        dialog.show();
        return dialog;
    }
}
