/*
 * Maps the app channel name from string resources to a numeric id. The lookup runs on each read of
 * value and gives null for a name outside the table.
 */
package com.dranenex.barcode.generation.loginAndVip.model

import com.dranenex.barcode.generation.App
import com.dranenex.barcode.generation.R

object ChannelIdConfig {

    @JvmStatic
    val value:Int? get() =values[App.getContext().getString(R.string.app_channel)]

    private val values= hashMapOf(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17,
        "honor" to 21
    )

}
