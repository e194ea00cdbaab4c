package com.dranenex.barcode.generation.loginAndVip.wechatpay

/**
 * WeChat user-info answer; a non-empty errcode means the request failed.
 */
class WechatUserInfo {
    var errcode: String? = null
    var nickname: String = ""
    var openid: String = ""
}
