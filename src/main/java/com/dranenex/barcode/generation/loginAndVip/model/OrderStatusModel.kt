/*
 * Order status reply in which data holds the status as an integer, zero by default.
 */
package com.dranenex.barcode.generation.loginAndVip.model

class OrderStatusModel {
    var code = 0
    var data = 0
    var msg = ""
}
