/*
 * Builds a two-button confirmation dialog whose title, message, button labels, text colours and
 * backgrounds all come from the caller. onCreate sets the content, sizes the window, disables
 * cancelling and then fills the views. setupViews must run after setContentView because it finds
 * every view by id. Each button passes this dialog to the matching listener method and then
 * dismisses it. showDialog supplies defaults for everything except the context, the content and
 * the listener.
 */
package com.dranenex.barcode.generation.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.dranenex.barcode.generation.R

/**
 * leftBackgroundRes and rightBackgroundRes are drawable resource ids used as button backgrounds.
 * The colour arguments must be colour resource ids, not raw colour ints.
 */
class ConfirmDialog2(mContext: Context,
                     private val title: String,
                     private val content: String,
                     private val leftText: String,
                     @ColorRes private val leftTextColor: Int,
                     @DrawableRes private val leftBackgroundRes: Int,
                     private val rightText: String,
                     @ColorRes private val rightTextColor: Int,
                     @DrawableRes private val rightBackgroundRes: Int,
                     private val listener: ConfirmListener?) :
    Dialog(mContext, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm2)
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
        // With no display available, the point stays at 0,0 and the width is 0. A 1440 px wide
        // display gives 1080.
        lp?.width = (0.75 * point.x).toInt()
        window?.attributes = lp
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvLeftBtn).text = leftText
        // getColor resolves leftTextColor as a resource id. A raw colour int is therefore looked
        // up as an id and throws if no such resource exists.
        findViewById<TextView>(R.id.tvLeftBtn).setTextColor(ContextCompat.getColor(context, leftTextColor))
        findViewById<TextView>(R.id.tvLeftBtn).setBackgroundResource(leftBackgroundRes)
        findViewById<TextView>(R.id.tvRightBtn).text = rightText
        findViewById<TextView>(R.id.tvRightBtn).setTextColor(ContextCompat.getColor(context, rightTextColor))
        findViewById<TextView>(R.id.tvRightBtn).setBackgroundResource(rightBackgroundRes)
        findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            // The listener runs before dismiss, so a handler can still read this dialog. A null
            // listener just closes it.
            listener?.onLeftClick(this)
            dismiss()
        }
        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
            listener?.onRightClick(this)
            dismiss()
        }
    }

    interface ConfirmListener {
        fun onLeftClick(confirmDialog: ConfirmDialog2) {}
        /**
         * The empty defaults let callers handle only the button they need.
         */
        fun onRightClick(dialog: ConfirmDialog2) {
        }
    }

    // 使用 object 来模拟 Java 中的静态方法
    companion object {
        /**
         * listener has no default but follows defaulted parameters, so callers that skip any
         * default must pass listener by name. rightBackgroundRes comes after listener here but
         * before it in the constructor, and the call below puts it back in constructor order.
         */
        fun showDialog(context: Context, title:String = "提示", content: String, leftText:String = "取消",
                  @ColorRes leftTextColor:Int = com.bytedance.sdk.openadsdk.R.color.black,
                  @DrawableRes leftBackgroundRes: Int = R.drawable.bg_dialog_btn_left, rightText: String = "确认",
                  @ColorRes rightTextColor:Int = com.bytedance.sdk.openadsdk.R.color.black,
                  listener: ConfirmListener?, @DrawableRes rightBackgroundRes: Int = R.drawable.bg_dialog_btn_right) {
            ConfirmDialog2(context, title, content, leftText, leftTextColor, leftBackgroundRes, rightText, rightTextColor, rightBackgroundRes, listener).show()
        }
    }
}
