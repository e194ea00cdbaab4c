package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Checkable
import com.dranenex.barcode.generation.util.click.lastClickTime


/**
 * Runs addInputRow at most once per interval. With 200 ms, taps at 1000 and 1150 ms add only
 * one row, and Checkable views are never throttled.
 */
class ThrottledAddRowClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: MakeQrsActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - view.lastClickTime > interval || view is Checkable) {
            view.lastClickTime = currentTime
            MakeQrsActivity.addInputRow(activity)
        }
    }
}
