/*
 * A reply-code callback that ignores the code it receives.
 */
package com.dranenex.barcode.generation.util

object CheckAppVersionCallback : (Int) -> Unit {
    override fun invoke(versionCode: Int) {
    }
}
