/*
 * Keeps one Long per view in a keyed tag; reads return 0 when the tag is unset or holds another
 * type.
 */
package com.dranenex.barcode.generation.util

import android.view.View

/**
 * 在View的Tag中存取Long值
 */
object ViewTagUtils {

    // 获取Long类型Tag
    @JvmStatic
    fun <T : View> getLongTag(view: T): Long {
        return view.getTag(1766613352) as? Long ?: 0L
    }

    // 设置Long类型Tag
    @JvmStatic
    fun <T : View> setLongTag(view: T, value: Long) {
        view.setTag(1766613352, value)
    }

}
