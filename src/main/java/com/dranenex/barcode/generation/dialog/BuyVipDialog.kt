/*
 * Shows a purchase prompt that back presses and outside touches cannot cancel. It has a buy view
 * and a close view, and each one notifies the optional listener and then dismisses the dialog.
 * onCreate inflates the layout, sizes the window, locks cancellation and wires the clicks, in that
 * order.
 */
package com.dranenex.barcode.generation.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dranenex.barcode.generation.R

class BuyVipDialog(mContext: Context, private val listener: BuyVipListener?) :
    Dialog(mContext, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_vip)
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
        // If the window has no display, point stays at 0,0 and the width becomes 0. A 1080 px wide
        // display gives 810.
        lp?.width = (0.75 * point.x).toInt()
        // Writing the params back to the window is what makes the new width take effect.
        window?.attributes = lp
    }

    private fun setupViews() {
        findViewById<ImageView>(R.id.ivBuy).setOnClickListener {
            // The listener is told before dismiss runs, and a null listener still lets the view
            // close the dialog.
            listener?.doBuy()
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            listener?.onClose()
            dismiss()
        }
    }

    interface BuyVipListener {
        fun doBuy()
        /**
         * The empty default means implementers only have to provide doBuy.
         */
        fun onClose() {
        }
    }

    // 使用 object 来模拟 Java 中的静态方法
    companion object {
        fun showDialog(context: Context, listener: BuyVipListener?) {
            BuyVipDialog(context, listener).show()
        }
    }
}
