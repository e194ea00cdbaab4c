/*
 * Stand-in for the NetEase Yidun quick-login SDK: com.netease.nis.quicklogin.QuickLogin. There is
 * no carrier network here: the device's SIM is one token made at init, which a prefetch and a
 * one-pass login hand to their callbacks on the main thread; the one-click check of the app's
 * server (the stand-in server) turns it into a phone number.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    private String token = "";
    private static final QuickLogin INSTANCE = new QuickLogin();

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
        token = java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetMobileNumberSuccess(token, "1**********"));
    }

    public void onePass(QuickLoginTokenListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenSuccess(token, "ac" + token));
    }

    public void quitActivity() {
    }
}
