package com.dranenex.barcode.generation.loginAndVip.wechatpay;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands a WeChat app-pay request to WeChat. It never reports a payment as made: without WeChat
 * (or with one too old for pay) it answers state 1, and a request WeChat does not take answers
 * state 2. The paid result would only come back through WeChat's pay entry activity.
 */
public class WechatPayTools {

    public static void doWXPay(Context context, String appId, String payReqJson, OnRequestListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            listener.onCallback(1, "未安装微信或微信版本过低");
            return;
        }
        WechatAppPayResp.PayData data = new Gson().fromJson(payReqJson, WechatAppPayResp.PayData.class);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = data.getAppId();
        req.partnerId = data.getPartnerId();
        req.prepayId = data.getPrepayId();
        req.packageValue = data.getPackageValue();
        req.nonceStr = data.getNonceStr();
        req.timeStamp = data.getTimeStamp();
        req.sign = data.getSign();
        if (!api.sendReq(req)) {
            listener.onCallback(2, "支付请求发送失败");
        }
    }
}
