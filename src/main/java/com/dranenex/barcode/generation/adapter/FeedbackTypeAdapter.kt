/*
 * Lists feedback types as a single-choice row set, highlighting the row whose position equals
 * checkedPosition.
 */
package com.dranenex.barcode.generation.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.FeedbackTypeModel

class FeedbackTypeAdapter :
    BaseCheckPositionAdapter<FeedbackTypeModel, BaseViewHolder>(R.layout.feedback_item_type) {

    /**
     * -1 matches no bound position, so no type starts highlighted.
     */
    init {
        // 在初始化块中设置默认选中位置
        checkedPosition = -1
    }

    override fun convert(holder: BaseViewHolder, item: FeedbackTypeModel) {
        holder.setText(R.id.tvFeedbackType, item.content)
        val tvFeedbackType = holder.getView<TextView>(R.id.tvFeedbackType)
        // isSelected is assigned for every row, so a recycled view drops an old highlight.
        tvFeedbackType.isSelected = holder.bindingAdapterPosition == checkedPosition
    }
}
