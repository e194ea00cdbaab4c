/*
 * Stand-in for the NetEase Yidun quick-login SDK: com.netease.nis.quicklogin.listener.QuickLoginTokenListener,
 * the callback that receives the one-pass login token.
 */
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {

    public abstract void onGetTokenSuccess(String ydToken, String accessCode);

    public abstract void onGetTokenError(String ydToken, String msg);

    public void onCancelGetToken() {
    }
}
