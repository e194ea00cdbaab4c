/*
 * Stand-in for the NetEase Yidun quick-login SDK: com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener,
 * the callback of a phone-number prefetch.
 */
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {

    public abstract void onGetMobileNumberSuccess(String ydToken, String mobileNumber);

    public abstract void onGetMobileNumberError(String ydToken, String msg);
}
