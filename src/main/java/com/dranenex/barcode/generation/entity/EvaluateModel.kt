/*
 * A multi-type list entry whose itemType selects TYPE_LEFT or TYPE_RIGHT. It carries text content
 * and a head value, which stays -1 when the secondary constructor is not used.
 */
package com.dranenex.barcode.generation.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class EvaluateModel(
    override val itemType: Int
) : MultiItemEntity {

    var content: String = ""
    var head: Int = -1

    constructor(itemType: Int, content: String, head: Int) : this(itemType) {
        this.content = content
        this.head = head
    }

    companion object {
        const val TYPE_LEFT = 100
        const val TYPE_RIGHT = 101
    }
}
