/*
 * A reusable two-button confirmation dialog. The constructor takes the title, message, button
 * labels and color resource ids. onCreate inflates dialog_common_tips, sets the width to three
 * quarters of the screen, blocks back and outside-tap dismissal, and then binds the texts. Each
 * button calls its TipListener method with this dialog and then dismisses it. doLeftEvent defaults
 * to doing nothing, so callers must implement only doRightEvent.
 */
package com.dranenex.barcode.generation.view

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.Display
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranenex.barcode.generation.R
import org.jetbrains.anko.textColor

class CommonTipsDialog(
    context: Context,
    private var title: String = "",
    private var content: String,
    private var leftText: String = "",
    private var leftTextColor: Int = R.color.black,
    private var rightText: String = "",
    private var rightTextColor: Int = R.color.black,
    private var mListener: TipListener?
) : Dialog(context, R.style.DialogStyle) {

    interface TipListener {
        fun doLeftEvent(dialog: CommonTipsDialog) {}

        fun doRightEvent(dialog: CommonTipsDialog)
    }

    companion object {
        fun showDialog(
            context: Context,
            title: String = "",
            content: String,
            leftText: String = "",
            leftTextColor: Int = R.color.black,
            rightText: String = "",
            rightTextColor: Int = R.color.black,
            mListener: TipListener?
        ) {
            CommonTipsDialog(
                context,
                title,
                content,
                leftText,
                leftTextColor,
                rightText,
                rightTextColor,
                mListener
            ).show()
        }
    }

    private fun initViewAndData() {
        //标题
        findViewById<TextView>(R.id.tvTitle).text = title
        //内容
        findViewById<TextView>(R.id.tvContent).text = content
        //左侧按钮的内容
        findViewById<TextView>(R.id.tvLeftBtn).text = leftText
        // leftTextColor and rightTextColor are color resource ids resolved here, so passing a raw
        // ARGB value instead would throw on lookup.
        findViewById<TextView>(R.id.tvLeftBtn).textColor = ContextCompat.getColor(context, leftTextColor)
        //右侧按钮的内容
        findViewById<TextView>(R.id.tvRightBtn).text = rightText
        findViewById<TextView>(R.id.tvRightBtn).textColor = ContextCompat.getColor(context, rightTextColor)

        findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            // Inside this lambda, this still refers to the dialog, so the listener receives the
            // dialog. Dismissal comes after the callback, so the listener sees the dialog still
            // open.
            mListener?.doLeftEvent(this)
            this@CommonTipsDialog.dismiss()
        }
        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
            mListener?.doRightEvent(this)
            this@CommonTipsDialog.dismiss()
        }
    }

    private fun setWidth() {
        val d: Display? = window?.windowManager?.defaultDisplay
        val p = window?.attributes
        val point = Point()
        d?.getSize(point)
        // Uses the same three-quarter rule as the purchase dialog: a 720-pixel-wide display gives
        // 540 pixels.
        p?.width = (point.x * 0.75).toInt()
        window?.attributes = p
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_tips)
        setWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Must run after setContentView, because findViewById finds nothing until the layout is
        // inflated.
        initViewAndData()
    }
}
