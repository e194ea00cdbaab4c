/*
 * Wrapper for the mobile login check reply. data starts as an empty instance rather than null.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class MobileLoginCheckModel {
    var code = 0
    var msg = ""
    var data = MobileLoginCheckDataModel()
}
