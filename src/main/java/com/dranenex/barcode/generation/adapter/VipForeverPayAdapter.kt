/*
 * Binds one-time VIP purchase options as selectable cards, with the first option checked at start.
 * The selected card gets the checked background and the rest the normal one; each card shows
 * price, a struck-through original price, name and remark.
 */
package com.dranenex.barcode.generation.adapter

import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.loginAndVip.model.VipGoodsModel

class VipForeverPayAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(
    R.layout.item_vip_forever_pay
) {
    init {
        checkedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // Compares the item's list index with checkedPosition; both branches set the background,
        // so a recycled card drops a stale selection.
        if (getItemPosition(item) == checkedPosition) {
            holder.setBackgroundResource(R.id.item_vip_forever_pay_bg, R.drawable.radio_btn_cb_checked)
        } else {
            holder.setBackgroundResource(R.id.item_vip_forever_pay_bg, R.drawable.radio_btn_cb_normal)
        }
        holder.setText(R.id.item_vip_forever_pay_price_tv, item.productPrice)
        val tvOriginalPrice = holder.getView<TextView>(R.id.item_vip_forever_pay_original_price_tv)
        // The strike flag is OR'ed into the existing paint flags, so other flags stay and
        // rebinding adds nothing new.
        tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.setText(R.id.item_vip_forever_pay_original_price_tv, "原价:¥" + item.productOriginalPrice)
        holder.setText(R.id.item_vip_forever_pay_name_tv, item.productName)
        holder.setText(R.id.item_vip_forever_pay_remark_tv, item.remark)
    }
}
