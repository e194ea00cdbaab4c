package com.dranenex.barcode.generation.entity

/**
 * Server switches. payMethod: 1 WeChat and Alipay, 2 WeChat only, 3 Alipay only; wxPayMethod 2
 * is WeChat app pay.
 */
class SwitchSetData {
    var if_need_vip: Boolean? = null
    var payMethod: Int? = null
    var payReferer: String? = null
    var wxPayMethod: Int? = null
}
