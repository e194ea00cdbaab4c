/*
 * Shows a purchase tip that cannot be cancelled. Its message carries a tappable agreement link,
 * and it has one view that just closes and one that asks the optional listener to buy before
 * closing. setupAgreementText builds a spanned string with SpanUtils, sets it on tvContent and
 * enables link clicks. setupViews runs it before wiring the two buttons.
 */
package com.dranenex.barcode.generation.dialog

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

class PrivacyDialog2(mContext: Context, private val listener: BuyListener?) :
    Dialog(mContext, R.style.DialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_buy_tip)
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
        setupAgreementText()
        // The cancel view closes without telling the listener, so only doBuy is ever reported.
        findViewById<ImageView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.tvOpenVip).setOnClickListener {
            listener?.doBuy()
            // doBuy runs before dismiss, and a null listener still closes the dialog.
            dismiss()
        }
    }

    private fun setupAgreementText() {
        val agreementText1 = "我已阅读并同意"
        val agreementText2 = "《购买协议》"
        val ssBuilder = SpanUtils()
        ssBuilder.append(agreementText1)
        ssBuilder.append(agreementText2)
        ssBuilder.setForegroundColor(ContextCompat.getColor(context, R.color.pink_FF938E))
        // The colour and the click span are set after both text segments are appended. Tapping the
        // span opens PrivacyActivity with the argument 2.
        ssBuilder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.start(context, 2)
            }

            // Overriding updateDrawState replaces ClickableSpan's default link colour and
            // underline, so the link keeps the same pink as the foreground colour set above.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(context, R.color.pink_FF938E)  // 设置链接的颜色
                ds.isUnderlineText = false  // 取消下划线
            }
        })
        findViewById<TextView>(R.id.tvContent).text = ssBuilder.create()
        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan, and
        // the agreement link would do nothing.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        // 取消点击链接时的高亮背景
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
    }

    interface BuyListener {
        fun doBuy()
    }

    // 使用 object 来模拟 Java 中的静态方法
    companion object {
        fun showDialog(context: Context, listener: BuyListener?) {
            PrivacyDialog2(context, listener).show()
        }
    }
}
