/*
 * VIP card config reply whose obj is preset to an empty instance.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class VipCardConfigModel {
    var code = 0
    var msg = ""
    var obj = VipCardConfigObjModel()
}
