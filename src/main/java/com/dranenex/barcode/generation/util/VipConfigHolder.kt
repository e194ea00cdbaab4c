/*
 * Holds the VIP config in memory only: it starts null, is lost with the process, and setting null
 * clears it.
 */
package com.dranenex.barcode.generation.util

import com.dranenex.barcode.generation.loginAndVip.model.VipConfigModel

/**
 * VIP 配置内存缓存
 */
object VipConfigHolder {

    private var vipConfig: VipConfigModel? = null

    @JvmStatic
    fun getVipConfig(): VipConfigModel? = vipConfig

    @JvmStatic
    fun setVipConfig(config: VipConfigModel?) {
        vipConfig = config
    }
}
