/*
 * Title, content and image link for one goods line, plus isImage and selection flags.
 */
package com.dranenex.barcode.generation.entity

class GoodsInfoListModel(
    var goodsTitle: String = "",
    var goodsContent: String = "",
    var goodsImageUrl: String = "",
    var isImage: Int = 0,
    var isSelect:Boolean = false
) {
}
