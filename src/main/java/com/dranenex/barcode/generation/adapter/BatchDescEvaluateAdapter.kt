package com.dranenex.barcode.generation.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.EvaluateModel

class BatchDescEvaluateAdapter :
    BaseMultiItemQuickAdapter<EvaluateModel, BaseViewHolder>() {

    init {
        // Item types TYPE_LEFT and TYPE_RIGHT each get their own layout. convert binds only these
        // two values, so a row with any other itemType is left unbound.
        addItemType(EvaluateModel.TYPE_LEFT, R.layout.evaluate_model_sender)
        addItemType(EvaluateModel.TYPE_RIGHT, R.layout.evaluate_model_assister)
    }

    override fun convert(holder: BaseViewHolder, item: EvaluateModel) {

        when (item.itemType) {
            EvaluateModel.TYPE_LEFT -> {
                holder.setText(R.id.tv_msg, item.content)
                holder.setImageResource(R.id.iv_head_img, item.head)
            }
            EvaluateModel.TYPE_RIGHT -> {
                holder.setText(R.id.tv_msg, item.content)
                holder.setImageResource(R.id.iv_head_img, item.head)
            }
        }
    }
}
