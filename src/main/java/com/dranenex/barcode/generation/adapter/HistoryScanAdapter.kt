/*
 * Renders ScanGoodsInfoModel rows with the same layout rules as the generated-code history, but
 * titled from name. Assigning selectMode rebinds all rows. codeType 0 rows never show the
 * barcode-value area, while other rows show it only outside select mode. Each row has a formatted
 * time, a selection mark reflecting isSelect in select mode, and a thumbnail from localImg.
 */
package com.dranenex.barcode.generation.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.entity.ScanGoodsInfoModel
import com.dranenex.barcode.generation.util.TimeUtils

class HistoryScanAdapter :
    BaseCheckPositionAdapter<ScanGoodsInfoModel, BaseViewHolder>(R.layout.history_item_scan) {

    /**
     * Every assignment, even of the same value, calls setList with data. The field is set first because
     * convert reads it for each row.
     */
    var selectMode: Boolean = false
        set(value) {
            field = value
            setList(data)
        }

    override fun convert(holder: BaseViewHolder, item: ScanGoodsInfoModel) {

        if (item.codeType == 0) {
            holder.setText(R.id.tv_item_title, item.name + "二维码")

            holder.setGone(R.id.ll_barcode, true)
            // Cleared so a reused holder does not keep a barcode from an earlier row.
            holder.setText(R.id.tv_barcode_value, "")
        } else {
            holder.setText(R.id.tv_item_title, item.name)

            holder.setGone(R.id.ll_barcode, selectMode)
            holder.setText(R.id.tv_barcode_value, item.barcode)
        }


        val viewById = holder.getView<ImageView>(R.id.iv_select_img)
        // The mark is gone outside select mode, so isSelect is visible only while selecting.
        viewById.visibility = if (selectMode) View.VISIBLE else View.GONE

        viewById.isSelected = item.isSelect

        holder.setText(R.id.tv_time, TimeUtils.formatTime(item.time))
        val roundImageView = holder.getView<QMUIRadiusImageView2>(R.id.roundImageView)
        Glide.with(context).load(item.localImg).placeholder(R.mipmap.icon_default_img).into(roundImageView)
    }
}
