/*
 * VIP activity reply. couponList can be set only inside this class, and both couponList and obj
 * may be null.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class VipActivityModel {
    var code = 0
    var msg = ""
    var couponList: List<CouponModel>? = null
        private set
    var obj: ActivityConfigModel? = null
}
