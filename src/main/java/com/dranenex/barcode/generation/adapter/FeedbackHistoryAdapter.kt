/*
 * Binds one feedback entry per row: its time and content, an optional reply block and an optional
 * three-column grid of attached images. The reply block and the images are each shown or hidden
 * per row from the model's fields. It implements LoadMoreModule so the list can use the base
 * adapter's load-more support.
 */
package com.dranenex.barcode.generation.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.FeedbackHistoryModel

class FeedbackHistoryAdapter :
    BaseCheckPositionAdapter<FeedbackHistoryModel, BaseViewHolder>(R.layout.feedback_item_history) ,
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FeedbackHistoryModel) {
        holder.setText(R.id.tvFeedbackTime, item.createTime + ":")
        holder.setText(R.id.tvFeedbackContent, item.contactData)
        val csFeedbackContentReply = holder.getView<ConstraintLayout>(R.id.csFeedbackContentReply)
        // Both branches set visibility explicitly because rows are recycled; a null or empty
        // replyMessage hides the whole reply block.
        if (TextUtils.isEmpty(item.replyMessage)) {
            csFeedbackContentReply.visibility = View.GONE
        } else {
            csFeedbackContentReply.visibility = View.VISIBLE
            holder.setText(R.id.tvFeedbackReply, item.replyMessage)
            holder.setText(R.id.tvFeedbackReplyTime, item.replyTime)
            val tvFeedbackMoreReply = holder.getView<TextView>(R.id.tvFeedbackMoreReply)
            // The flags are OR-ed into the existing ones, so binding the same view again leaves
            // them unchanged.
            tvFeedbackMoreReply.paintFlags = tvFeedbackMoreReply.paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
        val recyclerView = holder.getView<RecyclerView>(R.id.rvToasterStudioPic)
        val tvFeedbackEnclosure = holder.getView<TextView>(R.id.tvFeedbackEnclosure)
        // Trailing empty pieces are removed, so an empty imgSrc gives an empty list and hides the
        // images, and "a.jpg;b.jpg;" gives two paths. Empty pieces between separators remain.
        val list = item.imgSrc.split(";").dropLastWhile { it.isEmpty() }
        if (list.isEmpty()) {
            recyclerView.visibility = View.GONE
            tvFeedbackEnclosure.visibility = View.GONE
        } else {
            tvFeedbackEnclosure.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            // A new child adapter and layout manager are created on every bind of a row that has
            // images.
            val adapter = FeedbackHistoryImgAdapter()
            recyclerView.layoutManager = GridLayoutManager(context, 3)
            recyclerView.adapter = adapter
            adapter.setList(list)
        }
    }
}
