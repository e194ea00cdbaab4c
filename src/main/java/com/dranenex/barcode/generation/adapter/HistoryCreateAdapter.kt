/*
 * Renders rows of created codes, with an optional multi-select mode. Assigning selectMode rebinds
 * every row. convert then shows or hides the selection mark and reflects each item's isSelect
 * flag. Each row also shows a title chosen by type, a formatted time and a thumbnail loaded from
 * imgPath.
 */
package com.dranenex.barcode.generation.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.HistoryModel
import com.dranenex.barcode.generation.util.TimeUtils

class HistoryCreateAdapter :
    BaseCheckPositionAdapter<HistoryModel, BaseViewHolder>(R.layout.history_item_create) {

    /**
     * Every assignment, even of the same value, calls setList with data. The value is stored first
     * because convert reads it for each row.
     */
    var selectMode: Boolean = false
        set(value) {
            field = value
            setList(data)
        }

    override fun convert(holder: BaseViewHolder, item: HistoryModel) {
        // Type 0 titles use the item's name plus a suffix; any other type gets one fixed title
        // without the name.
        if (item.type == 0) {
            holder.setText(R.id.tv_item_title, item.name + "二维码")
        } else {
            holder.setText(R.id.tv_item_title, "条形码")
        }
        val viewById = holder.getView<ImageView>(R.id.iv_select_img)
        viewById.visibility = if (selectMode) View.VISIBLE else View.GONE

        viewById.isSelected = item.isSelect

        holder.setText(R.id.tv_time, TimeUtils.formatTime(item.time.toLong()))
        val roundImageView = holder.getView<QMUIRadiusImageView2>(R.id.roundImageView)
        // The placeholder is shown while the image loads.
        Glide.with(context).load(item.imgPath).placeholder(R.mipmap.icon_default_img).into(roundImageView)
    }
}
