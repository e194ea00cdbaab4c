/*
 * Data part of a mobile login check reply: a result code and the phone number.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class MobileLoginCheckDataModel {
    var resultCode = ""

    //手机号
    var phone = ""
}
