/*
 * Shows a local image in a dialog that cannot be cancelled and that closes only through a
 * throttled close view. Glide loads the image into a box derived from the screen size. The window
 * width comes from the display, while the image box comes from the DisplayUtils screen metrics.
 */
package com.dranenex.barcode.generation.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.Checkable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.DisplayUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime

class ImagePreviewDialog(private val mContext: Context,
                         private val localUrl: String) : Dialog(mContext, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_preview)
        adjustWidth()
        setCanceledOnTouchOutside(false) // 设置点击空白区域不可消失
        setCancelable(false) // 设置不可取消
        setupViews()
    }

    // 弹窗宽度为屏幕宽度的 75%
    private fun adjustWidth() {
        val display: Display? = window?.windowManager?.defaultDisplay
        val lp: WindowManager.LayoutParams? = window?.attributes
        val point = Point()
        display?.getSize(point)
        lp?.width = (0.75 * point.x).toInt()
        window?.attributes = lp
    }

    private fun setupViews() {
        // The image is requested at 90% of the screen width by the screen height minus 150 dp.
        // fitCenter scales it to fit inside that box and keeps its aspect ratio. A 1080 px wide
        // screen gives w = 972.
        val w = (0.9 * (DisplayUtils.getScreenWidth(mContext))).toInt()
        val h = DisplayUtils.getScreenHeight(mContext) - DisplayUtils
            .dp2px(mContext, 150f)
        Glide.with(context).load(localUrl)
            .override(w, h).fitCenter().into(findViewById<ImageView>(R.id.ivGoodsImgPreview))

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(CloseClickListener(findViewById(R.id.ivClose), 200, this))
    }

    class CloseClickListener(
        private val clickedView: View,
        private val intervalMillis: Long,
        private val dialog: ImagePreviewDialog
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // A click counts only if more than intervalMillis has passed since the time last
            // recorded on clickedView, or if that view is Checkable. With 200 ms, a click 150 ms
            // after the last accepted one is ignored, and one 250 ms after is accepted.
            if (currentTimeMillis - clickedView.getLastClickTime() > intervalMillis || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTimeMillis)
                dialog.dismiss()
            }
        }
    }
}
