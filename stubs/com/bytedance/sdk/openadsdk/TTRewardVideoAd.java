/*
 * Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk): a loaded rewarded video.
 * The stand-in never loads one.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTRewardVideoAd {

    void showRewardVideoAd(Activity activity);
}
