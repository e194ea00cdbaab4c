/*
 * Shows a modal promo dialog: an image 300 dp wide with a close mark under it, on a transparent
 * window. The only ways out are tapping the image, which calls openVipCenter, or tapping the close
 * mark, which calls onCancelled.
 */
package com.dranenex.barcode.generation.loginAndVip.ui

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The VIP promotion dialog: the promo image opens the VIP centre, the close button dismisses it.
 */
object VipDialogHelper {

    /**
     * onCancelled has an empty default body, so callers need to implement only openVipCenter.
     */
    interface VipDialogCallback {
        fun onCancelled() {}

        fun openVipCenter()
    }

    @JvmStatic
    fun show(context: Context, drawable: Drawable, callback: VipDialogCallback) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside touches are both ignored, so the dialog closes only through its
        // two controls.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val density = context.resources.displayMetrics.density
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val image = ImageView(context)
        image.adjustViewBounds = true
        image.setImageDrawable(drawable)
        // The dialog is dismissed before the VIP centre is opened.
        image.setOnClickListener {
            dialog.dismiss()
            callback.openVipCenter()
        }
        layout.addView(image, LinearLayout.LayoutParams((300 * density).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT))
        val close = TextView(context)
        close.text = "✕"
        close.textSize = 22f
        close.setTextColor(Color.WHITE)
        close.gravity = Gravity.CENTER
        // In the reverse order from the image, the callback runs before the dismiss.
        close.setOnClickListener {
            callback.onCancelled()
            dialog.dismiss()
        }
        val closeParams = LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt())
        closeParams.topMargin = (16 * density).toInt()
        layout.addView(close, closeParams)
        dialog.setContentView(layout)
        // A transparent window background leaves only the image and the close mark visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
