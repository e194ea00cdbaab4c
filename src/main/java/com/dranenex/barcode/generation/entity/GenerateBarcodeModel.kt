/*
 * A barcode record stored through LitePal, whose LitePalSupport base provides save and query
 * methods. Font size, dpi, scale and height are stored as strings. The time is a Long, and
 * codeType and dataFromType are integers.
 */
package com.dranenex.barcode.generation.entity

import org.litepal.crud.LitePalSupport

class GenerateBarcodeModel : LitePalSupport() {

    var id: Long = 0

    var isSelect = false

    var barcodeString = ""

    var barcode = ""

    var type = ""

    /**
     * 字体大小
     */
    var fontsize = ""

    var dpi = ""

    var scale = ""

    /**
     * 高度
     */
    var height = ""

    var localImg = ""

    var codeType = 0

    var dataFromType = 0

    var time = 0L

}
