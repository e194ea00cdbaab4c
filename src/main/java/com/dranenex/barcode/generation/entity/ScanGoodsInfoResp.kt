package com.dranenex.barcode.generation.entity

/**
 * Answer of the goods-barcode lookup; status 0 means result holds the goods.
 */
class ScanGoodsInfoResp {
    var status: Int = 0
    var msg: String = ""
    var result: ScanGoodsInfoModel = ScanGoodsInfoModel()
}
