/*
 * Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk): TTAdSdk. init succeeds, start
 * reports success() asynchronously on the main thread and isSdkReady() is true from then on. The ad
 * manager's TTAdNative answers every load with "no ad": no ad is ever shown, nothing is sent.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    private static volatile boolean sdkReady;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static boolean init(Context context, TTAdConfig config) {
        return true;
    }

    public static void start(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sdkReady = true;
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static TTAdManager getAdManager() {
        return context -> new NoAdNative();
    }

    public static void updateAdConfig(TTAdConfig config) {
    }
}
