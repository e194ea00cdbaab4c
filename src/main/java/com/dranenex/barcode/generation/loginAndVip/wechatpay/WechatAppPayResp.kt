package com.dranenex.barcode.generation.loginAndVip.wechatpay

/**
 * The server's WeChat app-pay order: data holds the fields of the WeChat pay request.
 */
class WechatAppPayResp {
    var code = 0
    var msg: String? = null
    var data: PayData? = null

    class PayData {
        var appId: String = ""
        var partnerId: String = ""
        var prepayId: String = ""
        var packageValue: String = ""
        var nonceStr: String = ""
        var timeStamp: String = ""
        var sign: String = ""
    }
}
