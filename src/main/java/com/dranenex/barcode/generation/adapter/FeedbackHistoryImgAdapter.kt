/*
 * Loads each feedback image path into a grid cell with Glide.
 */
package com.dranenex.barcode.generation.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R

class FeedbackHistoryImgAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.feedback_item_history_img) {

    override fun convert(holder: BaseViewHolder, item: String) {
        var imagePath = item
        // Everything after the first '?' is dropped before loading, so "a.jpg?w=1" loads "a.jpg".
        if (imagePath.contains("?")) {
            imagePath = imagePath.split("?")[0]
        }
        Glide.with(context)
            .load(imagePath)
            .into(holder.getView<ImageView>(R.id.ivFeedback))
    }
}
