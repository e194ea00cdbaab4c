package com.dranenex.barcode.generation.entity

import org.litepal.crud.LitePalSupport

/**
 * A scan history row. The goods fields come from the goods-barcode lookup; a plain scan fills
 * barcode and name only. codeType 0 is a QR code, 1 a barcode.
 */
class ScanGoodsInfoModel : LitePalSupport() {
    var id: Long = 0
    var barcode: String = ""
    var name: String = ""
    var ename: String = ""
    var unspsc: String = ""
    var brand: String = ""
    var type: String = ""
    var width: String = ""
    var height: String = ""
    var depth: String = ""
    var origincountry: String = ""
    var originplace: String = ""
    var assemblycountry: String = ""
    var barcodetype: String = ""
    var catena: String = ""
    var isbasicunit: String = ""
    var packagetype: String = ""
    var grossweight: String = ""
    var netweight: String = ""
    var pic: String = ""
    var description: String = ""
    var keyword: String = ""
    var price: String = ""
    var licensenum: String = ""
    var healthpermitnum: String = ""
    var netcontent: String = ""
    var localImg: String = ""
    var dataFromType: Int = 0
    var time: Long = 0
    var codeType: Int = 0
    var isSelect: Boolean = false
}
