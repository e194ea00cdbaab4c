/*
 * Sorts ZXing barcode formats into three numbered groups, so callers can branch on the kind of
 * code instead of on each format.
 */
package com.dranenex.barcode.generation.util

import com.google.zxing.BarcodeFormat

object BarcodeFormatUtils {
    // 二维码类返回 2，一维码类返回 1，其余返回 3
    fun getFormatCategory(
        format: BarcodeFormat?,
    ): Int {
        // A null format falls through to else, so it yields 3 like any unlisted format.
        return when (format) {
            BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC, BarcodeFormat.MAXICODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417 -> 2
            BarcodeFormat.UPC_E, BarcodeFormat.UPC_A, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODE_128, BarcodeFormat.CODE_93, BarcodeFormat.CODE_39, BarcodeFormat.CODABAR, BarcodeFormat.ITF, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED -> 1
            else -> 3
        }
    }
}
