/*
 * Binds VIP plan options in a retention list, with the first plan checked at start. The checked
 * row gets the checked icon and its own name color, the others a second color. An optional
 * paper-work line is shown with a small animation only when its text is non-empty.
 */
package com.dranenex.barcode.generation.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dranenex.barcode.generation.R
import com.dranenex.barcode.generation.loginAndVip.model.VipGoodsModel

class VipRetentionVipAdapter : BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder>(
    R.layout.item_ret_vip
) {
    init {
        checkedPosition = 0
    }

    override fun convert(holder: BaseViewHolder, item: VipGoodsModel) {
        // Both branches set icon and color, so reused rows don't keep the old selection's look.
        if (getItemPosition(item) == checkedPosition) {
            holder.setImageResource(R.id.iv_check, R.drawable.radio_btn_cb_checked)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#FFB77C2F"))
        } else {
            holder.setImageResource(R.id.iv_check, R.drawable.radio_btn_cb_normal)
            holder.setTextColor(R.id.tv_name, Color.parseColor("#505050"))
        }
        holder.setText(R.id.tv_name, item.accName)
        holder.setText(R.id.tv_price, item.zPrice)

        val tv = holder.getView<TextView>(R.id.tv_paper_work)
        if(!TextUtils.isEmpty(item.zPaperWork)){
            tv.visibility= View.VISIBLE
            tv.text = item.zPaperWork
            // The animation is loaded fresh on each bind, attached to the view and started right
            // away.
            val anim = AnimationUtils.loadAnimation(context, R.anim.anim_small)
            tv.animation = anim
            tv.animation.start()
        }else{
            tv.visibility= View.GONE
        }
    }
}
