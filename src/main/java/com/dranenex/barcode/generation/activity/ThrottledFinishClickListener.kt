/*
 * Finishes the scan activity on click, ignoring clicks within interval milliseconds of the last
 * accepted one, timed through a long tag on the view; Checkable views always pass.
 */
package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Checkable
import com.dranenex.barcode.generation.util.ViewTagUtils

class ThrottledFinishClickListener(
    private val view: View,
    private val interval: Long,
    private val activity: NewScanCodeActivity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - ViewTagUtils.getLongTag(view) > interval || view is Checkable) {
            ViewTagUtils.setLongTag(view, currentTime)
            activity.finish()
        }
    }
}
