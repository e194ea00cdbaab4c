/*
 * Coupon record that LitePal can persist and Gson can fill. The JSON key tableId fills the primary
 * key id, and the JSON key id fills couponId. The vip label comes from vipType through
 * VipTypeLabels.
 */
package com.dranenex.barcode.generation.loginAndVip.model

import com.google.gson.annotations.SerializedName
import com.dranenex.barcode.generation.account.VipTypeLabels
import org.litepal.crud.LitePalSupport

class CouponModel : LitePalSupport() {
    /**
     * 主键自增
     */
    @SerializedName("tableId")
    var id: Long = 0

    /**
     * 优惠券id
     */
    @SerializedName("id")
    var couponId: Long = 0

    /**
     * 持续生效的分钟时间
     */
    var cDown: Long = 0

    var vipTimes: String? = null

    /**
     * 优惠券所属业务的类型
     */
    var vipType: String = ""

    /**
     * 优惠券的生效时间
     */
    var couponStartTime: Long = 0

    var price: String = ""

    var retUrl: String = ""

    var notifiType = 0

    var retContent: String = ""

    /**
     * cDown is in minutes, so 15 gives 900,000 ms.
     */
    val downTimeMills: Long
        get() = cDown * 60 * 1000

    /**
     * 按vipType取对应的vip标签
     */
    fun getVipLabel():String{
        return VipTypeLabels.getVipLabelByValue(vipType)
    }


}
