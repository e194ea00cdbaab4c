package com.dranenex.barcode.generation.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import com.dranenex.barcode.generation.loginAndVip.model.AdReceiveListener;

/**
 * Rewarded-video ads through the ad SDK. AdConfig keeps no video code id (setVideoCodeId drops it);
 * when no video loads, the listener is told that no ad was shown (result 1).
 */
public class AdManager {

    public static final int RESULT_NO_AD = 1;

    private static AdManager instance;

    private Activity activity;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** Loads and shows a rewarded video: result 0 once one was shown, RESULT_NO_AD when none could be. */
    public void showVideoAd(AdReceiveListener listener) {
        if (listener == null) return;
        if (activity == null || AdChecker.isAdClosed()) {
            listener.onReceive(RESULT_NO_AD);
            return;
        }
        AdSdkHelper.getAdManager().createAdNative(activity).loadRewardVideoAd(new AdSlot.Builder().build(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onReceive(RESULT_NO_AD);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                ad.showRewardVideoAd(activity);
                listener.onReceive(0);
            }
        });
    }
}
