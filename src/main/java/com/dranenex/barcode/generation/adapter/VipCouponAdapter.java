/*
 * Loads each coupon's image from the URL returned by getRetUrl into the row's image view through
 * Glide.
 */
package com.dranenex.barcode.generation.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.loginAndVip.model.CouponModel;

public class VipCouponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {

    public VipCouponAdapter() {
        super(R.layout.item_vip_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel couponModel) {
        ImageView couponImg = helper.getView(R.id.coupon_img);
        // The request is tied to the adapter's context, and loading into a recycled view replaces
        // that view's previous request.
        Glide.with(getContext())
                .load(couponModel.getRetUrl())
                .into(couponImg);
    }
}
