package com.dranenex.barcode.generation.loginAndVip.model

/**
 * One VIP product as the server lists it. productPrice is the price shown and paid, isSelect 1
 * marks the product chosen by default.
 */
class VipGoodsModel {
    var productKey: String = ""
    var productName: String = ""
    var productPrice: String = ""
    var productOriginalPrice: String = ""
    var accName: String = ""
    var paperWork: String = ""
    var zPrice: String = ""
    var zPaperWork: String = ""
    var remark: String = ""
    var isSelect: Int = 0
}
