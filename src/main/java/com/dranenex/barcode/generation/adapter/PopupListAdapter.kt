/*
 * Binds each CommonModel's title into a text row of item_popup_list. The checked position starts
 * at 0, though convert itself draws no checked state.
 */
package com.dranenex.barcode.generation.adapter

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.CommonModel

class PopupListAdapter : BaseCheckPositionAdapter<CommonModel, BaseViewHolder>(
    R.layout.item_popup_list
) {
    override fun convert(holder: BaseViewHolder, item: CommonModel) {
        holder.getView<TextView>(R.id.textView).text = item.title
    }

    init {
        checkedPosition = 0
    }
}
