/*
 * Stand-in for the China Unicom auth SDK bundled with NetEase quick login:
 * com.sdk.Unicorn.base.module.manager.SDKManager. There is no connection to release, so
 * releaseConnect does nothing.
 */
package com.sdk.Unicorn.base.module.manager;

import android.content.Context;

public class SDKManager {

    public static void releaseConnect(Context context) {
    }
}
