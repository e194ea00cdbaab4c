package com.dranenex.barcode.generation.loginAndVip.wechatpay

/**
 * WeChat OAuth access-token answer.
 */
class WechatLoginModel {
    var openid: String = ""
    var access_token: String = ""
}
