package com.dranenex.barcode.generation.loginAndVip.model

/**
 * The VIP product list; code 200 is success.
 */
class VipConfigModel {
    var code = 0
    var obj: List<VipGoodsModel>? = null
}
