/*
 * Binds VIP price plans with the name, the current price, an optional struck-out original price
 * and a tag that appears only when paperwork text is present. The checked plan, taken from the
 * base class, marks four views as selected.
 */
package com.dranenex.barcode.generation.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.loginAndVip.model.VipGoodsModel;

public class VipPriceConfigAdapter extends BaseCheckPositionAdapter<VipGoodsModel, BaseViewHolder> {

    public VipPriceConfigAdapter() {
        super(R.layout.item_vip_price);
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipGoodsModel item) {
        boolean isEmpty = TextUtils.isEmpty(item.getPaperWork());
        // Hidden tags use INVISIBLE through setVisible, so they still take up space.
        helper.setVisible(R.id.hot_sale_tv, !isEmpty);
        helper.setText(R.id.hot_sale_tv, item.getPaperWork());
        helper.setText(R.id.vip_price_name_tv, item.getAccName());
        helper.setText(R.id.now_price_tv, item.getProductPrice());
        if (!TextUtils.isEmpty(item.getProductOriginalPrice())) {
            // A non-empty original price is shown with a ¥ prefix and struck through. An empty one
            // leaves the field blank.
            helper.setText(R.id.old_price_tv, "¥" + item.getProductOriginalPrice());
            TextView oldPriceTv = helper.getView(R.id.old_price_tv);
            oldPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            helper.setText(R.id.old_price_tv, "");
        }
        // Selection is matched by looking up the item's index in the data list.
        boolean isSelected = checkedPosition == getItemPosition(item);
        helper.getView(R.id.cb_position).setSelected(isSelected);
        helper.getView(R.id.vip_price_name_tv).setSelected(isSelected);
        helper.getView(R.id.price_unit_tv).setSelected(isSelected);
        helper.getView(R.id.now_price_tv).setSelected(isSelected);
    }
}
