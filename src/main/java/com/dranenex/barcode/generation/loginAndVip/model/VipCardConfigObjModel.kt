/*
 * Holds the card image URL, which stays null when no value is given.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class VipCardConfigObjModel {
    var imageUrl: String? = null
}
