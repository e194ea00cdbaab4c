/*
 * An update response: a code, a message and a non-null update model.
 */
package com.dranenex.barcode.generation.entity

class AppUpdateResp {
    var code = 0
    var msg = ""
    var obj = AppUpdateModel()
}
