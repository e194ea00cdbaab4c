/*
 * Binds goods info rows that show either a text value or a remote image. convert picks the branch
 * from isImage: 0 shows the text, and any other value shows the image box and starts a Glide load
 * into an ImageTarget. The target is kept in the image view's tag, so the next bind of that reused
 * row can cancel it first.
 */
package com.dranenex.barcode.generation.adapter

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.GoodsInfoListModel

class ScanGoodsInfoAdapter : BaseCheckPositionAdapter<GoodsInfoListModel, BaseViewHolder>(
    R.layout.item_scan_goods_info
) {

    override fun convert(holder: BaseViewHolder, item: GoodsInfoListModel) {
        holder.setText(R.id.tv_goods_title, item.goodsTitle + ":")
        val csl = holder.getView<ConstraintLayout>(R.id.csl_image)
        val tv = holder.getView<TextView>(R.id.tv_goods_content)
        // Each branch sets both views' visibility, since a recycled row may still carry the other
        // branch's state.
        if (item.isImage == 0) {
            csl.visibility = View.GONE
            tv.visibility = View.VISIBLE
            tv.text = item.goodsContent
        } else {
            csl.visibility = View.VISIBLE
            tv.visibility = View.GONE
            val iv = holder.getView<ImageView>(R.id.iv_goods)
            // The request still running for this reused row is cancelled, so it can't set its
            // image and label here later.
            Glide.with(context).clear(iv.tag as? ImageTarget)
            // into() returns the target it was given, so the tag holds this ImageTarget for the
            // clear call on the next bind.
            iv.tag = Glide.with(context).load(item.goodsImageUrl)
                .placeholder(R.drawable.icon_default)
                .into(ImageTarget(iv, holder))
        }
    }

    private class ImageTarget(
        private val iv: ImageView,
        private val holder: BaseViewHolder
    ) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            iv.setImageDrawable(resource)
            holder.setText(R.id.tv_image_state, "查看图片")
        }

        /**
         * Shows the default icon instead of any error drawable, and labels the row as having no
         * image.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            iv.setImageResource(R.drawable.icon_default)
            holder.setText(R.id.tv_image_state, "暂无图片")
        }

        /**
         * Runs when Glide clears this request, such as from convert on rebind, and puts the given
         * placeholder back so the old image doesn't linger.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            iv.setImageDrawable(placeholder)
        }
    }
}
