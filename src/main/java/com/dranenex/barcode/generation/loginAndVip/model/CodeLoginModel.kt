/*
 * Plain holder for a code-login reply: status code, message, description and a payload string.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class CodeLoginModel {
    var code = 0
    var msg: String = ""
    var desc: String = ""
    var obj: String = ""
}
