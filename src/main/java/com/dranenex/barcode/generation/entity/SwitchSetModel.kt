package com.dranenex.barcode.generation.entity

/**
 * Answer of the function-switch request; data is used when code is 200.
 */
class SwitchSetModel {
    var code: Int = 0
    var data: SwitchSetData? = null
}
