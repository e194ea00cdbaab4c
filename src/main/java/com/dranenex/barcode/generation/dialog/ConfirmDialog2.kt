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
 * leftTextSize and rightTextSize are drawable resource ids used as button backgrounds, not text
 * sizes. The colour arguments must be colour resource ids, not raw colour ints.
 */
class ConfirmDialog2(mContext: Context,
                     private val title: String,
                     private val content: String,
                     private val leftText: String,
                     @ColorRes private val leftTextColor: Int,
                     @DrawableRes private val leftTextSize: Int,
                     private val rightText: String,
                     @ColorRes private val rightTextColor: Int,
                     @DrawableRes private val rightTextSize: Int,
                     private val listener: ConfirmListener?) :
    Dialog(mContext, 2131820799) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131427448)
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
        findViewById<TextView>(R.id.tvTitle).text = title
        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvLeftBtn).text = leftText
        // ContextCompat.getColor resolves the id through resources. A raw colour int passed here
        // would be treated as an id and throw Resources.NotFoundException.
        findViewById<TextView>(R.id.tvLeftBtn).setTextColor(ContextCompat.getColor(context, leftTextColor))
        findViewById<TextView>(R.id.tvLeftBtn).setBackgroundResource(leftTextSize)
        findViewById<TextView>(R.id.tvRightBtn).text = rightText
        findViewById<TextView>(R.id.tvRightBtn).setTextColor(ContextCompat.getColor(context, rightTextColor))
        findViewById<TextView>(R.id.tvRightBtn).setBackgroundResource(rightTextSize)
        findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            // The listener runs before dismiss(), so it is called while the dialog is still
            // showing.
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
         * content and listener have no defaults and follow defaulted parameters. Callers who skip
         * any default must pass them as named arguments.
         */
        fun show6(context: Context, title:String = "提示", content: String, leftText:String = "取消",
                  @ColorRes leftTextColor:Int = com.bytedance.sdk.openadsdk.R.color.black,
                  @DrawableRes leftTextSize: Int = 2131165556, rightText: String = "确认",
                  @ColorRes rightTextColor:Int = com.bytedance.sdk.openadsdk.R.color.black,
                  listener: ConfirmListener?, @DrawableRes rightTextSize: Int = 2131165557) {
            ConfirmDialog2(context, title, content, leftText, leftTextColor, leftTextSize, rightText, rightTextColor, rightTextSize, listener).show()
        }
    }
}
