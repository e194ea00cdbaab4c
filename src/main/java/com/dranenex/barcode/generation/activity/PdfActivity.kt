/*
 * Shows the image paths passed in the "Picture" extra as a vertical list of full-width images and,
 * on the export button, writes them into one PDF. init copies the paths into picturePaths and
 * fills the list. It wires the export button straight to onAdClosed when AdConfig.adBlocked is
 * set, and to startAdFlow otherwise. onAdClosed then posts startExport onto the top bar.
 * startExport decodes every path on a background thread, hands the bitmaps to
 * ImageUtils.saveBitmapsAsPdf, and returns to the UI thread to report the path and close the
 * screen.
 */
package com.dranenex.barcode.generation.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.AdActivity
import com.dranenex.barcode.generation.ad.AdConfig
import com.dranenex.barcode.generation.util.ImageUtils
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class PdfActivity : AdActivity() {

    /**
     * Paths in the order received; the preview rows and the bitmap list given to the PDF writer
     * both follow this order.
     */
    private val picturePaths = ArrayList<String>()

    override fun onAdClosed() {
        // Posting defers the export to the top bar's message queue, so it runs on the UI thread
        // after the current callback has returned.
        findViewById<QMUITopBarLayout>(R.id.topBar).post {
            startExport()
        }
    }

    override fun init() {
        val list = intent.getStringArrayListExtra("Picture")
        // With no paths there is nothing to show or export, so the screen closes before any view
        // is set up.
        if (list == null || list.isEmpty()) {
            finish()
            return
        }
        picturePaths.clear()
        picturePaths.addAll(list)

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("图片转PDF").setTextColor(Color.parseColor("#ffffff"))
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftImageButton(R.mipmap.edit_pdf, R.id.top_bar_left_image).setOnClickListener {
            finish()
        }
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightTextButton("导出", R.id.top_bar_right_text)
            .setOnClickListener {
                // When ads are blocked the ad step is skipped, and export starts through the same
                // onAdClosed path the ad flow ends in.
                if (AdConfig.adBlocked) {
                    onAdClosed()
                } else {
                    startAdFlow()
                }
            }
        // Rows are sized to the full screen width in pixels, and the adapter scales each image to
        // that width.
        val adapter = ImageAdapter(QMUIDisplayHelper.getScreenWidth(mContext))
        findViewById<RecyclerView>(R.id.recycler_pdf).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler_pdf).adapter = adapter
        adapter.setList(picturePaths)
    }

    private fun startExport() {
        showLoading("正在导出")
        // Every picture is decoded at full size and held in memory at once before the PDF is
        // written, all off the UI thread.
        thread {
            //读取所选图片
            val list = arrayListOf<Bitmap>()
            picturePaths.forEach {
                list.add(BitmapFactory.decodeFile(it))
            }
            //将图片保存为PDF
            val pdfPath = ImageUtils.saveBitmapsAsPdf(list)
            // hideLoading, the toast and finish touch the UI, so the result is posted back with
            // runOnUiThread.
            runOnUiThread {
                hideLoading()
                Toast.makeText(this, "导出成功~地址：${pdfPath}", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_pdf

    companion object {
        /**
         * A null context makes this a no-op; the list travels under the "Picture" key that init
         * reads.
         */
        fun start(context: Context?, picture: ArrayList<String>) {
            context ?: return
            context.startActivity<PdfActivity>(
                "Picture" to picture
            )
        }
    }

    /**
     * Adapter for the preview rows; imageWidth is the width every loaded bitmap is scaled to.
     */
    private class ImageAdapter(val imageWidth: Int) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_create_pdf, null) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val imageView = holder.getView<ImageView>(R.id.iv_pdf_image)
            // A recycled row shows only the image of the item it now holds.
            imageView.tag = item
            Glide.with(context).asBitmap().load(item).into(object : CustomTarget<Bitmap>() {
                // Nothing is released here, because the bitmap is set straight on the ImageView
                // rather than kept by this target.
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                    if (imageView.tag != item) return
                    val targetWidth = imageWidth
                    val sourceWidth = resource.width
                    if (sourceWidth != targetWidth) {
                        // 如果图片小于设置的宽度，则等比例放大图片，否则等比例缩小图片
                        val widthScale: Float = targetWidth * 1.0f / sourceWidth
                        val matrix = Matrix()
                        // One factor on both axes keeps the aspect ratio. For example, a 540×300
                        // image on a 1080-px screen gets scale 2.0 and becomes 1080×600.
                        matrix.setScale(widthScale, widthScale)
                        val bitmap = Bitmap.createBitmap(
                            resource, 0, 0, resource.width,
                            resource.height, matrix, true
                        )
                        // The row height follows the scaled bitmap, so the image fills the width
                        // without being stretched vertically.
                        imageView.layoutParams.height = bitmap.height
                        imageView.setImageBitmap(bitmap)
                    } else {
                        imageView.layoutParams.height = resource.height
                        imageView.setImageBitmap(resource)
                    }
                }
            })

        }
    }
}
