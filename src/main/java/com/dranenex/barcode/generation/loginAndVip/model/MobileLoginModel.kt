/*
 * Result of a mobile login step: a prefetch flag, token, message and mobile number.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class MobileLoginModel {
    var isPrefetchResult = false
    var token = ""
    var msg = ""
    var mobile = ""
}
