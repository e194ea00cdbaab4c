/*
 * A minimal response that carries only a status code and a message.
 */
package com.dranenex.barcode.generation.entity

class CommonNetResp {
    var code = 0
    var msg = ""
}
