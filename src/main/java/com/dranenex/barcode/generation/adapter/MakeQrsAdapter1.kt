package com.dranenex.barcode.generation.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.QrsModel
import com.dranenex.barcode.generation.util.BarcodeUtils
import com.dranenex.barcode.generation.util.ImageUtils
import java.util.Collections
import kotlin.concurrent.thread

class MakeQrsAdapter1(data: MutableList<QrsModel>) : BaseCheckPositionAdapter<QrsModel, BaseViewHolder>(
    R.layout.item_make_qr_1, data
) {
    /**
     * The cache is keyed by qrContent only, so a color or logo change must clear it. Both setters
     * below do this before rebinding, by putting an empty map in its place: a code still being
     * drawn with the old color or logo lands in the old map. Logo codes are cached from worker
     * threads.
     */
    private var bitmapCache: MutableMap<String, Bitmap> = Collections.synchronizedMap(HashMap())
    private fun applyBitmap(imageView: ImageView, bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
    }

    private fun showCodeBitmap(imageView: ImageView, item: QrsModel) {
        imageView.tag = item
        // 尝试从缓存获取
        val cachedBitmap = bitmapCache[item.qrContent]
        // A recycled bitmap can no longer be drawn, so it counts as a miss and the code is
        // regenerated.
        if (cachedBitmap != null && !cachedBitmap.isRecycled) {
            imageView.setImageBitmap(cachedBitmap)
            return
        }
        // With no logo path, the code is generated right on the binding thread. The result is
        // still posted to the main looper, and set only if the view still shows this item.
        if (TextUtils.isEmpty(item.qrLogoLocalPath)) {
            val bitmap = BarcodeUtils.createQrWithLogo(
                item.qrContent,
                item.qrColor,
                Color.WHITE,
                null
            )
            // A null result is not cached, so the next bind tries again.
            if (bitmap != null) {
                bitmapCache[item.qrContent] = bitmap
            }
            Handler(Looper.getMainLooper()).post {
                if (imageView.tag === item) applyBitmap(imageView, bitmap)
            }
        } else {
            // With a logo, Glide loads the file first, and the target composes the code on a new
            // thread. The view is tagged with the target, so only this binding's code is set.
            Glide.with(context)
                .asBitmap()
                .load(item.qrLogoLocalPath)
                .into(CodeBitmapTarget(item, this, imageView).also { imageView.tag = it })
        }
    }

    private class CodeBitmapTarget(
        private val item: QrsModel,
        private val adapter: MakeQrsAdapter1,
        private val imageView: ImageView
    ) : CustomTarget<Bitmap>() {
        private val bitmapCache = adapter.bitmapCache

        override fun onResourceReady(
            resource: Bitmap,
            transition: Transition<in Bitmap>?
        ) {
            // 在后台线程生成带 logo 的二维码
            thread {
                // Failures are only printed, and the view keeps whatever image it already had.
                try {
                    val bitmap = BarcodeUtils.createQrWithLogo(
                        item.qrContent,
                        item.qrColor,
                        Color.WHITE,
                        resource
                    )
                    if (bitmap != null) {
                        // 缓存Bitmap
                        bitmapCache[item.qrContent] = bitmap
                    }
                    // View updates must run on the main thread. A null bitmap clears the image. A
                    // view bound again since then is left alone.
                    Handler(Looper.getMainLooper()).post {
                        if (imageView.tag === this@CodeBitmapTarget) imageView.setImageBitmap(bitmap)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {}
    }

    /**
     * When isSingle is true, only the item at position changes. Otherwise every item takes the
     * color and the whole list is reset.
     */
    fun setColorForItems(isSingle: Boolean, color: Int, position: Int) {
        // 清除缓存
        bitmapCache = Collections.synchronizedMap(HashMap())
        if (isSingle) {
            val model = getItem(position)
            model.qrColor = color
            setData(position, model)
        } else {
            for (model in data) {
                model.qrColor = color
            }
            setList(data)
        }
    }

    /**
     * Clearing the cache first keeps rebinding from reusing codes drawn with the previous logo.
     */
    fun setLogoForItems(
        isSingle: Boolean,
        logoPath: String,
        type: Int,
        position: Int
    ) {
        // 清除缓存
        bitmapCache = Collections.synchronizedMap(HashMap())
        if (isSingle) {
            val model = getItem(position)
            model.qrLogoLocalPath = logoPath
            model.qrLogoType = type
            setData(position, model)
        } else {
            for (model in data) {
                model.qrLogoLocalPath = logoPath
                model.qrLogoType = type
            }
            setList(data)
        }
    }

    init {
        // -1 matches no row, so no selection marker is shown at first.
        checkedPosition = -1
    }

    protected override fun convert(helper: BaseViewHolder, item: QrsModel) {
        val qrIv: ImageView = helper.getView(R.id.qr_iv)
        helper.setText(R.id.qr_name_tv, item.qrContent)
        // The marker shows only on the row whose layoutPosition equals checkedPosition.
        helper.setVisible(
            R.id.qr_selected_iv,
            checkedPosition == helper.layoutPosition
        )
        showCodeBitmap(qrIv, item)
    }

    /**
     * This blocks the caller: the logo is decoded straight from the file instead of through Glide,
     * and any exception gives null.
     */
    fun generateBitmap(qrsModel: QrsModel): Bitmap? {
        try {
            val qrBitmap: Bitmap?
            if (TextUtils.isEmpty(qrsModel.qrLogoLocalPath)) {
                qrBitmap = BarcodeUtils.createQrWithLogo(
                    qrsModel.qrContent,
                    qrsModel.qrColor, Color.WHITE, null
                )
            } else {
                val logoBitmap = ImageUtils.decodeFileRotated(qrsModel.qrLogoLocalPath)
                qrBitmap = BarcodeUtils.createQrWithLogo(
                    qrsModel.qrContent,
                    qrsModel.qrColor, Color.WHITE, logoBitmap
                )
            }
            return qrBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
