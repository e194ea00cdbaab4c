/*
 * A non-cancellable purchase prompt. onCreate inflates dialog_buy_tip, sets the window to three
 * quarters of the screen width, then wires the buttons and a clickable agreement line. The open
 * button calls doBuy before dismissing, the cancel button only dismisses, and tapping the span
 * opens PrivacyActivity with the argument 2. showDialog builds the dialog and shows it in one
 * call.
 */
package com.dranenex.barcode.generation.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.activity.PrivacyActivity
import com.dranenex.barcode.generation.util.SpanUtils

class BuyTipDialog(context: Context, private var mListener: TipListener?) : Dialog(context, R.style.DialogStyle) {

    interface TipListener {
        fun doBuy()
    }

    companion object {
        fun showDialog(
            context: Context,
            mListener: TipListener?,
        ) {
            BuyTipDialog(
                context,
                mListener,
            ).show()
        }
    }

    private fun initEvent() {
        setProtocolStyle()
        findViewById<ImageView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.tvOpenVip).setOnClickListener {
            mListener?.doBuy()
            dismiss()
        }
    }

    private fun setProtocolStyle() {
        val spanUtils = SpanUtils()
        spanUtils.append("我已阅读并同意")
            .append("")
            .setForegroundColor(ContextCompat.getColor(context, R.color.pink_FF938E));
        spanUtils.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(context, 2)
            }

            // Keeps the link in the same pink and removes the underline that ClickableSpan draws
            // by default.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.pink_FF938E)
                ds.isUnderlineText = false
            }
        })
        findViewById<TextView>(R.id.tvContent).text = spanUtils.create()
        // The ClickableSpan receives taps only with LinkMovementMethod set; the transparent
        // highlight hides the pressed background.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
    }

    private fun setWidth() {
        val d: Display? = window?.getWindowManager()?.getDefaultDisplay()
        val p: WindowManager.LayoutParams? = window?.getAttributes()
        val point = Point()
        d?.getSize(point)
        // Example: a 1080-pixel-wide display gives an 810-pixel dialog. With no window, the width
        // stays unchanged.
        p?.width = (point.x * 0.75).toInt()
        window?.setAttributes(p)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_tip)
        setWidth()
        setCanceledOnTouchOutside(false)
        // Neither back nor an outside tap closes it, so the user leaves only through the two
        // buttons.
        setCancelable(false)
        initEvent()
    }
}
