/*
 * Reply that lists coupons. obj starts as an empty list rather than null.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class PreferentialConfigModel {
    var code = 0
    var msg = ""
    var obj = arrayListOf<CouponModel>()

}
