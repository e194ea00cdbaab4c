package com.dranenex.barcode.generation.loginAndVip.wechatpay

/**
 * Result of a WeChat pay request. state 0 paid, 1 WeChat missing or too old, 2-4 other failures.
 */
interface OnRequestListener {
    fun onCallback(state: Int, msg: String?)
}
