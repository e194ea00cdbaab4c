/*
 * Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk): TTAdManager.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
