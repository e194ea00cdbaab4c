/*
 * A serializable record of id, title, content and selection flag. The no-arg constructor keeps the
 * defaults. The other constructor requires id and title.
 */
package com.dranenex.barcode.generation.entity

import java.io.Serializable

class CommonModel : Serializable {
    var id: Int = 0
    var title: String = ""
    var content: String = ""
    var isSelect: Boolean = false

    constructor()

    constructor(id: Int, title: String, content: String = "", isSelect: Boolean = false) {
        this.id = id
        this.title = title
        this.content = content
        this.isSelect = isSelect
    }
}
