/*
 * Finishes the given activity on a click, but ignores a click on target that comes within interval
 * milliseconds of the last accepted one.
 */
package com.dranenex.barcode.generation.activity

import android.view.View
import android.widget.Checkable
import com.dranenex.barcode.generation.util.click.lastClickTime

/**
 * 忽略间隔时间内的重复点击，点击后关闭页面
 */
class ThrottleClickListener(
    private val target: View,
    private val interval: Long,
    private val activity: FeedbackHistoryActivity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val now = System.currentTimeMillis()
        // A Checkable target skips the interval check, so every one of its clicks is accepted.
        if (now - target.lastClickTime > interval || target is Checkable) {
            target.lastClickTime = now
            activity.finish()
        }
    }
}
