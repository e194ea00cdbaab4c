/*
 * An app update's name, version, APK link, isRenew flag and notes.
 */
package com.dranenex.barcode.generation.entity

class AppUpdateModel {
    var appName = ""
    var versionName = ""
    var apkUrl = ""
    var isRenew = 1
    var renewContent = ""
}
