package com.dranenex.barcode.generation.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.EvaluateModel

class BatchDescEvaluateAdapter :
    BaseMultiItemQuickAdapter<EvaluateModel, BaseViewHolder>() {

    init {
        // Item types 100 and 101 each get their own layout. convert binds only these two values,
        // so a row with any other itemType is left unbound.
        addItemType(100, R.layout.evaluate_model_sender)
        addItemType(101, R.layout.evaluate_model_assister)
    }

    override fun convert(holder: BaseViewHolder, item: EvaluateModel) {

        when (item.itemType) {
            100 -> {
                holder.setText(R.id.tv_msg, item.content)
                holder.setImageResource(R.id.iv_head_img, item.head)
            }
            101 -> {
                holder.setText(R.id.tv_msg, item.content)
                holder.setImageResource(R.id.iv_head_img, item.head)
            }
        }
    }
}
