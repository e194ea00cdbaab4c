/*
 * Shows a message that cannot be cancelled, with left and right action views and a toggle view
 * whose state is pushed to ScanCodeBatchActivity. The action views pass this dialog to the
 * optional listener and then dismiss it. The toggle does not dismiss and only flips its own
 * selected state. setupViews finds every view by id, so it has to run after the layout is
 * inflated.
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
import android.widget.TextView
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.ScanCodeBatchActivity
import com.dranenex.barcode.generation.util.click.getLastClickTime
import com.dranenex.barcode.generation.util.click.setLastClickTime

class MessageDialog(mContext: Context, private val content: String, private val listener: ActionListener?) :
    Dialog(mContext, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_message)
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
        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            listener?.onLeftClick(this)
            dismiss()
        }
        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
            listener?.onRightClick(this)
            dismiss()
        }
        // The toggle is throttled at 200 ms, and the listener gets this dialog so it can read the
        // toggle view.
        findViewById<TextView>(R.id.tvSaveCheck).setOnClickListener(SaveCheckClickListener(findViewById(R.id.tvSaveCheck), 200, this))
    }

    class SaveCheckClickListener(
        private val clickedView: View,
        private val intervalMillis: Long,
        private val dialog: MessageDialog
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            val currentTimeMillis = System.currentTimeMillis()
            // A click is accepted only if more than intervalMillis has passed since the last
            // recorded click, or if the view is Checkable. With 200 ms, a double tap 120 ms apart
            // flips the state once rather than twice.
            if (currentTimeMillis - clickedView.getLastClickTime() > intervalMillis || clickedView is Checkable) {
                clickedView.setLastClickTime(currentTimeMillis)
                dialog.findViewById<TextView>(R.id.tvSaveCheck).isSelected = !dialog.findViewById<TextView>(R.id.tvSaveCheck).isSelected
                // The state is read back after the flip, so the activity receives the inverse of
                // the new state. Selecting the view passes false, and clearing it passes true.
                ScanCodeBatchActivity.setShowFuncDialog(!dialog.findViewById<TextView>(R.id.tvSaveCheck).isSelected)
            }
        }
    }


    interface ActionListener {
        /**
         * Neither method has a default, so each implementer must handle both buttons.
         */
        fun onLeftClick(messageDialog: MessageDialog)
        fun onRightClick(messageDialog: MessageDialog)
    }

    // 使用 object 来模拟 Java 中的静态方法
    companion object {
        fun showMessage(context: Context, content: String, listener: ActionListener?) {
            MessageDialog(context, content, listener).show()
        }
    }
}
