/*
 * Shows goods-info category titles, highlighting each row from the model's own isSelect flag.
 */
package com.dranenex.barcode.generation.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.GoodsInfoListModel

class GoodsInfoTypeAdapter :
    BaseCheckPositionAdapter<GoodsInfoListModel, BaseViewHolder>(R.layout.goods_info_item_type) {

    init {
        // 在初始化块中设置默认选中位置
        checkedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: GoodsInfoListModel) {
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        tvContent.text = item.goodsTitle
        // Selection follows item.isSelect, not checkedPosition, so the initial checkedPosition of
        // 0 does not by itself highlight the first row.
        tvContent.isSelected = item.isSelect
    }
}
