/*
 * Holds one WeChat API handle, created and registered with the app id by initialize, plus the
 * callback of the sign-in request in flight. requestAuth stores the callback and sends a SendAuth
 * request. The answer, or an immediate failure, reaches the callback at most once, because onResp
 * and finishWithFailure both take the callback and clear it before calling it. getInstance returns
 * null until initialize has run.
 */
package com.dranenex.barcode.generation.account;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: sends the OAuth request through the WeChat SDK. WeChat answers through the
 * app's WXEntryActivity, which hands the response to onResp.
 */
public class WeChatAuthHelper {

    public interface AuthCallback {
        void onSuccess(String code);

        void onFailure();

        void onCancel();
    }

    private static WeChatAuthHelper instance;

    private final IWXAPI api;
    private AuthCallback callback;

    private WeChatAuthHelper(Activity activity, String appId) {
        // The application context is kept rather than the activity, so the handle does not hold on
        // to the screen that created it.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    public static synchronized void initialize(Activity activity, String appId) {
        instance = new WeChatAuthHelper(activity, appId);
    }

    public static WeChatAuthHelper getInstance() {
        return instance;
    }

    /** Fails at once when WeChat is not installed or refuses the request. */
    public void requestAuth(AuthCallback authCallback) {
        // A second request before the first answers overwrites the earlier callback, which then
        // never hears back.
        callback = authCallback;
        if (!api.isWXAppInstalled()) {
            finishWithFailure();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_login";
        if (!api.sendReq(req)) {
            finishWithFailure();
        }
    }

    /** Called with WeChat's answer to the sign-in request. */
    public void onResp(BaseResp resp) {
        AuthCallback current = callback;
        // Cleared before dispatch, so a repeated or late response stops at the null check below.
        callback = null;
        if (current == null) {
            return;
        }
        // Only a successful SendAuth.Resp carries the code; an OK of any other response type
        // counts as failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            current.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            current.onCancel();
        } else {
            current.onFailure();
        }
    }

    private void finishWithFailure() {
        AuthCallback current = callback;
        callback = null;
        if (current != null) {
            current.onFailure();
        }
    }
}
