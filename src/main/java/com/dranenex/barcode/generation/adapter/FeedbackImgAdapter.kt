/*
 * Binds image tiles where an isAdd item acts as an add button and every other item shows its media
 * path with a delete control.
 */
package com.dranenex.barcode.generation.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.FeedbackImgModel

class FeedbackImgAdapter :
    BaseQuickAdapter<FeedbackImgModel, BaseViewHolder>(R.layout.feedback_item_img) {

    override fun convert(holder: BaseViewHolder, item: FeedbackImgModel) {
        // Both branches set the delete control's visibility because holders are reused across add
        // and image items.
        if (item.isAdd) {
            holder.setImageResource(R.id.ivFeedback, R.mipmap.feedback_ic_add)
            holder.setVisible(R.id.ivFeedbackDel, false)
        } else {
            holder.setVisible(R.id.ivFeedbackDel, true)
            Glide.with(context)
                .load(item.mediaModel.path)
                .into(holder.getView<ImageView>(R.id.ivFeedback))
        }
    }
}
