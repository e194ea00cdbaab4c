package com.dranenex.barcode.generation.loginAndVip.wechatpay

/**
 * The server's WeChat order state; data.trade_state "SUCCESS" means paid.
 */
class WechatOrderStatusResp {
    var code = 0
    var data: OrderData? = null

    class OrderData {
        var trade_state: String = ""
    }
}
