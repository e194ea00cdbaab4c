/*
 * Centred dialog that shows a file name with close, save and share actions. Each action reports to
 * the optional FileOptionListener and dismisses the dialog. Back and outside touches cannot cancel
 * it, so one of the three actions has to close it. showDialog in the companion builds and shows it
 * in one call.
 */
package com.dranenex.barcode.generation.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dranenex.barcode.generation.R

class FileOptionsDialog(
    context: Context,
    private val fileName: String,
    private val listener: FileOptionListener?
) :
    Dialog(context, R.style.NoTitleBarDialogTheme) {

    interface FileOptionListener {
        fun onSave()
        fun onShare()
        fun onClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_file_options)
        // Runs after setContentView, while the window and its attributes are available. It sets
        // the width to 75% of the display, so a display 1080 px wide gives 810 px.
        adjustWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<TextView>(R.id.tvFileName).setText(fileName)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this::onCloseClick)
        findViewById<TextView>(R.id.tvSaveTxt).setOnClickListener{ this.onSaveClick(it) }
        findViewById<TextView>(R.id.tvShareTxt).setOnClickListener{ this.onShareClick(it) }
    }

    private fun onCloseClick(view: View) {
        // Close dismisses before notifying the listener, whereas save and share notify first and
        // then dismiss.
        this.dismiss()
        listener?.onClose()
    }

    private fun onSaveClick(view: View) {
        listener?.onSave()
        this.dismiss()
    }

    private fun onShareClick(view: View) {
        listener?.onShare()
        this.dismiss()
    }

    /**
     * 设置Dialog宽度为屏幕宽度的75%
     */
    private fun adjustWidth() {
        val display = window?.windowManager?.defaultDisplay
        val lp = window?.attributes
        val size = Point()
        display?.getSize(size)
        if (lp != null) {
            lp.width = (size.x * 0.75).toInt()
        }
        window?.attributes = lp
    }

    companion object FileOptionsDialogCompanion {
        fun showDialog(context: Context, fileName: String, listener: FileOptionListener?) {
            FileOptionsDialog(context, fileName, listener).show()
        }
    }
}
