package com.dranenex.barcode.generation.entity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * The "AndroidJs" bridge of the H5 pay page: the page opens a loading dialog while it works and
 * the screen closes it when the page is left.
 */
public class WebAppInterface {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private QMUITipDialog loadingDialog;

    public WebAppInterface(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showLoadingDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new QMUITipDialog.Builder(context)
                            .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .create();
                }
                loadingDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void hideLoadingDialog() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
