/*
 * Policy page entry. Its toString shows only pageUrl and leaves out id.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class PolicyInfoObjModel {
    var id = 0
    var pageUrl = ""
    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }
}
