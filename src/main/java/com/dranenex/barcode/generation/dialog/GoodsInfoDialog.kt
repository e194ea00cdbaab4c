/*
 * A dialog that cannot be cancelled. It shows a local image scaled to fit inside 90% of the screen
 * width and the screen height minus 200dp, with text under it: an "APP：app name" line, then one
 * "title：content" line for each goods entry. onCreate must set the layout before setupViews runs,
 * because setupViews finds every view by id. Close only dismisses. Save captures the info
 * container as a bitmap, saves it as a JPEG, shows a toast and then dismisses.
 */
package com.dranenex.barcode.generation.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.ad.DisplayUtils
import com.dranenex.barcode.generation.entity.GoodsInfoListModel
import com.dranenex.barcode.generation.util.ImageUtils
import com.dranenex.barcode.generation.util.SpanUtils
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime

class GoodsInfoDialog(
    private val mContext: Context,
    private val mLocalUrl: String,
    private val listGoodsInfo: MutableList<GoodsInfoListModel>
) : Dialog(mContext, R.style.DialogStyle) {

    private fun setupViews() {
        val imgWidth = (DisplayUtils.getScreenWidth(mContext) * 0.9).toInt()
        // For example, a 1080×1920 screen where dp2px(200f) gives 600 px yields an image bound of
        // 972×1320.
        val imgHeight = DisplayUtils.getScreenHeight(mContext) - DisplayUtils.dp2px(mContext, 200f)
        Glide.with(context).load(mLocalUrl).override(imgWidth, imgHeight)
            .fitCenter()
            .into(findViewById<ImageView>(R.id.ivGoodsImg))

        val sb = SpanUtils()

        sb.append("APP")
        sb.append("：")
        sb.append(context.getString(R.string.app_name))

        // Each entry adds a line break and then its pair, so an empty list leaves only the APP
        // line.
        listGoodsInfo.forEachIndexed { _, model ->
            sb.newLine()
            sb.append(model.goodsTitle)
            sb.append("：")
            sb.append(model.goodsContent)
        }
        findViewById<TextView>(R.id.tvGoodsInfo).text = sb.create()

        // Clicks within 200 ms of the previous one are ignored
        val closeView = findViewById<ImageView>(R.id.ivClose)
        closeView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Only an accepted tap updates the stored time. With the last accepted tap at t, a tap
            // at t+150 is ignored and one at t+250 passes. A view that implements Checkable skips
            // the throttle.
            if (currentTimeMillis - closeView.getLastClickTime() > 200L || closeView is Checkable) {
                closeView.setLastClickTime(currentTimeMillis)
                dismiss()
            }
        }

        val saveView = findViewById<TextView>(R.id.tvSave)
        saveView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - saveView.getLastClickTime() > 200L || saveView is Checkable) {
                saveView.setLastClickTime(currentTimeMillis)
                // The bitmap is recycled as soon as saveJpg returns, so saveJpg must not keep it
                // for later use.
                val bitmap = ImageUtils.captureView(findViewById<ConstraintLayout>(R.id.viewGoodsInfo))
                ImageUtils.saveJpg(context, bitmap)
                bitmap.recycle()
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
                dismiss()
            }
        }
    }

    /**
     * Sets only the width, to 90% of the display width. A 1080 px display gives 972. The height
     * keeps its existing value.
     */
    private fun setDialogWidth() {
        val windowManager = window?.windowManager
        val display = windowManager?.defaultDisplay
        val attributes = window?.attributes
        val point = Point()
        display?.getSize(point)
        attributes?.width = (point.x * 0.9).toInt()
        // The changed attributes are assigned back to the window so the new width takes effect.
        window?.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goods_info)
        setDialogWidth()
        setCanceledOnTouchOutside(false)
        // Back presses and outside taps do nothing, so the close and save buttons are the only
        // ways out.
        setCancelable(false)
        setupViews()
    }
}
