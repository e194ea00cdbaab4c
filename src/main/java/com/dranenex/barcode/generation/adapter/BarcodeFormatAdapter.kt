/*
 * Lists barcode formats as a single-choice list whose rows show each CommonModel's content text.
 */
package com.dranenex.barcode.generation.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.CommonModel

class BarcodeFormatAdapter :
    BaseCheckPositionAdapter<CommonModel, BaseViewHolder>(R.layout.barcode_item_type) {

    /**
     * The first row starts checked; convert only sets text and never reads checkedPosition.
     */
    init {
        // 在初始化块中设置默认选中位置
        checkedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        holder.setText(R.id.tvBarcodeType, item.content)
    }

}
