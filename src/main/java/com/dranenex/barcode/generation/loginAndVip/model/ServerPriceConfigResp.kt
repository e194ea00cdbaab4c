/*
 * Reply wrapper that holds one price entry, preset to an empty instance.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class ServerPriceConfigResp {
    var code = 0
    var msg = ""
    var data = ServerPriceConfigModel()

}
