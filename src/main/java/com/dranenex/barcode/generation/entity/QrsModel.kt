package com.dranenex.barcode.generation.entity

import android.graphics.Color
import java.io.Serializable

/**
 * One code of a batch QR run: its text, colour and optional logo (qrLogoType 1 is an image logo).
 */
class QrsModel(var qrContent: String) : Serializable {
    var qrColor: Int = Color.BLACK
    var qrLogoLocalPath: String? = null
    var qrLogoType: Int = 0
}
