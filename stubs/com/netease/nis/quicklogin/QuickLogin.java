/*
 * Stand-in for the NetEase Yidun quick-login SDK: com.netease.nis.quicklogin.QuickLogin. There is
 * no carrier network here, so the device's number can't be fetched: a prefetch and a one-pass
 * login both answer with their error callbacks, on the main thread.
 */
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {
    private static final String UNAVAILABLE = "本机号码一键登录不可用";
    private static final QuickLogin INSTANCE = new QuickLogin();

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String businessId) {
    }

    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetMobileNumberError("", UNAVAILABLE));
    }

    public void onePass(QuickLoginTokenListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetTokenError("", UNAVAILABLE));
    }

    public void quitActivity() {
    }
}
