/*
 * Binds VIP price options: a tag shown only when paperwork text exists, the plan name, the current
 * price and an optional struck-out original price. Selection comes from checkedPosition and is
 * shown by setting the selected state on four views.
 */
package com.dranenex.barcode.generation.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.loginAndVip.model.VipGoodsModel;

public class VipConfigAdapter extends BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder> {

    public VipConfigAdapter() {
        super(R.layout.item_vip_price);
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipGoodsModel item) {
        boolean isEmpty = TextUtils.isEmpty(item.getPaperWork());
        // setVisible hides with INVISIBLE, so the tag keeps its space in the layout.
        helper.setVisible(R.id.hot_sale_tv, !isEmpty);
        helper.setText(R.id.hot_sale_tv, item.getPaperWork());
        helper.setText(R.id.vip_price_name_tv, item.getAccName());
        helper.setText(R.id.now_price_tv, item.getProductPrice());
        if (!TextUtils.isEmpty(item.getProductOriginalPrice())) {
            // The original price gets a ¥ sign and a strike-through. When there is no original
            // price, the text is cleared instead.
            helper.setText(R.id.old_price_tv, "¥" + item.getProductOriginalPrice());
            TextView oldPriceTv = helper.getView(R.id.old_price_tv);
            oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            helper.setText(R.id.old_price_tv, "");
        }
        // The position is found by looking up the item in the data list.
        boolean isSelected = checkedPosition == getItemPosition(item);
        helper.getView(R.id.cb_position).setSelected(isSelected);
        helper.getView(R.id.vip_price_name_tv).setSelected(isSelected);
        helper.getView(R.id.price_unit_tv).setSelected(isSelected);
        helper.getView(R.id.now_price_tv).setSelected(isSelected);
    }
}
