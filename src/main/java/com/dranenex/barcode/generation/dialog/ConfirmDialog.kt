/*
 * Modal message dialog with one positive button whose text and background come from the
 * constructor. Back and outside touches cannot cancel it. Tapping the button invokes the event
 * callback with code 1 and the dialog itself. The dialog never dismisses itself, so closing it is
 * left to the callback.
 */
package com.dranenex.barcode.generation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime

class ConfirmDialog(context: Context,
                    private val backgroundResId: Int,
                    private val tipContent: String,
                    private val buttonText: String,
                    private val event: (Int, Dialog) -> Unit) : Dialog(context, R.style.NoTitleBarDialogTheme) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_confirm)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tvMsg).text = tipContent
        findViewById<QMUIAlphaTextView>(R.id.tvPositive).text = buttonText
        findViewById<QMUIAlphaTextView>(R.id.tvPositive).setBackgroundResource(backgroundResId)
        findViewById<QMUIAlphaTextView>(R.id.tvPositive).setOnClickListener(ConfirmClickListener(findViewById<QMUIAlphaTextView>(R.id.tvPositive), 200L, this))
    }

    class ConfirmClickListener(private val view: View, private val interval: Long, private val dialog: ConfirmDialog) : View.OnClickListener {
        /**
         * A click within 200 ms of the last one recorded on the button is dropped, so a double tap
         * fires the callback only once.
         */
        override fun onClick(p0: View?) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = view.getLastClickTime() // 获取 View 的上次点击时间

            // 检查时间差是否大于防抖间隔，或控件为 Checkable
            if (currentTime - lastClickTime > interval || view is Checkable) {
                view.setLastClickTime(currentTime) // 更新 View 的点击时间

                dialog.event.invoke(1, dialog)
            }
        }

    }
}
