/*
 * Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk): TTCustomController, the
 * privacy switches the app overrides.
 */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean alist() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }
}
