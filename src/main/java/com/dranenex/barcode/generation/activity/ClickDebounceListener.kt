/*
 * Finishes the given BatchBarcodeshowActivity on click, but drops clicks that come within delay
 * milliseconds of the last accepted one. The time of the last accepted click is kept as a long tag
 * on the constructor's view.
 */
package com.dranenex.barcode.generation.activity

import android.view.View
import android.view.View.OnClickListener
import android.widget.Checkable

import com.dranenex.barcode.generation.util.ViewTagUtils

/**
 * 自定义点击防抖监听器
 * 功能：防止用户在指定时间内重复点击，解决因快速点击导致的重复操作问题。
 * 实现方式：通过记录上一次点击的时间，并与设定的延迟阈值进行比较，决定是否执行点击事件。
 */
class ClickDebounceListener(
    private val view: View,          // 需要监听点击事件的视图
    private val delay: Long,         // 防抖延迟时间（单位：毫秒）
    private val activity: BatchBarcodeshowActivity  // 关联的 BatchBarcodeshowActivity 实例
) : OnClickListener {
    /**
     * 当视图被点击时触发的回调方法。
     * @param view 当前被点击的视图对象
     */
    override fun onClick(view: View) {

        val currentTime = System.currentTimeMillis() // 获取当前时间戳（ms）
        val lastClickTime = ViewTagUtils.getLongTag(this.view) // 获取上一次点击时间

        // 判断是否满足防抖条件（即两次点击间隔大于设定延迟）
        if ((currentTime - lastClickTime) > delay || this.view is Checkable) {

            // This runs when the gap is greater than delay or when the view is Checkable, which
            // skips the time check.
            ViewTagUtils.setLongTag(this.view, currentTime) // 记录当前点击时间
            activity.finish() // 结束当前 Activity，返回上一页

        }
    }

}
