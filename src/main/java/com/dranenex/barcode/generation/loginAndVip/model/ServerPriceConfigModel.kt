/*
 * Serializable price entry for one server type. getPrice returns memberPrice when the current
 * UserSession reports a VIP, and normalPrice otherwise.
 */
package com.dranenex.barcode.generation.loginAndVip.model

import com.dranenex.barcode.generation.account.UserSession
import java.io.Serializable

class ServerPriceConfigModel : Serializable {

    var id: String = ""
    var normalPrice: String = ""
    var memberPrice: String = ""
    var serverName: String = ""
    var customServerPhone: String = ""
    var serverType: String = ""
    var status: String = ""
    var createTime: String = ""
    var lastUpdateTime: String = ""

    var serverTypeName: String = ""

    /**
     * Checks VIP status on each call, so the price follows the session's state at the moment of
     * the call.
     */
    fun getPrice(): String = if (
        UserSession.getInstance().isVip
    ){
        memberPrice
    }else{
        normalPrice
    }
}
