/*
 * Wrapper for the policy page reply. Its toString shows the code, the message and the nested
 * object's own text.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class PolicyInfoModel {
    var code = 0
    var msg = ""
    var obj = PolicyInfoObjModel()
    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }
}
