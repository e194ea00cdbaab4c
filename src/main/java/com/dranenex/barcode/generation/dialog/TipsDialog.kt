/*
 * Dialog that shows a tip text across the full screen width. Back and outside touches cancel it
 * only when cancelable is true, so a null value behaves like false.
 */
package com.dranenex.barcode.generation.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.dranenex.barcode.generation.R

class TipsDialog(private val mContext: Context, private val tipsContent: String, private val cancelable: Boolean?) : Dialog(mContext, R.style.TipsDialogStyle) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_tips)

        this.window?.attributes?.width = QMUIDisplayHelper.getScreenWidth(mContext)
        setCanceledOnTouchOutside(cancelable == true)
        setCancelable(cancelable == true)
        findViewById<TextView>(R.id.tvTipsContent).text = tipsContent
    }


}
