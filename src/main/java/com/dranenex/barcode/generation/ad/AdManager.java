package com.dranenex.barcode.generation.ad;

import android.app.Activity;

import com.dranenex.barcode.generation.loginAndVip.model.AdReceiveListener;

/**
 * Rewarded-video ads. AdConfig keeps no video code id (setVideoCodeId drops it), so no video can
 * be requested and the listener is told at once that no ad was shown (result 1).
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

    public void showVideoAd(AdReceiveListener listener) {
        if (listener != null) {
            listener.onReceive(RESULT_NO_AD);
        }
    }
}
