/*
 * Debounces clicks on any View by keeping the last accepted click time in the view's own tag. A
 * wrapped listener forwards a click only when more than the interval has passed since that time.
 */
package com.dranenex.barcode.generation.util.click

import android.view.View
import android.widget.Checkable

/**
 * 防抖点击扩展（可复用）
 */
// 1766613352：保存上次点击时间所用的 tag key
fun <T : View> T.getLastClickTime(): Long =
    (getTag(1766613352) as? Long) ?: 0L

fun <T : View> T.setLastClickTime(time: Long) =
    setTag(1766613352, time)

/** The same click time, in the property form that most callers use. */
var View.lastClickTime: Long
    @JvmName("lastClickTimeOf") get() = getLastClickTime()
    @JvmName("lastClickTimeSet") set(value) {
        setLastClickTime(value)
    }

fun <T : View> T.setOnSingleClickListener(onClickListener: View.OnClickListener, interval: Long = 200L) {
    setOnClickListener {
        handleSingleClick(this, interval, onClickListener)
    }
}

private fun handleSingleClick(
    view: View,
    interval: Long,
    listener: View.OnClickListener
) {
    val now = System.currentTimeMillis()
    val last = view.getLastClickTime()
    // Example with the default 200 ms: a click at 1000 after one at 900 is dropped. Checkable
    // views always pass and still record their time, and only accepted clicks move the stored
    // time.
    val canClick = now - last > interval || view is Checkable
    if (canClick) {
        view.setLastClickTime(now)
        listener.onClick(view)
    }
}
