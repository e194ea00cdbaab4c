/*
 * Shows member-rights images, each item a drawable id set directly on the row's image view.
 */
package com.dranenex.barcode.generation.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;

public class VipContentAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public VipContentAdapter() {
        super(R.layout.item_vip_content);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer imgRes) {
        ImageView mImageView = helper.getView(R.id.member_rights_iv);
        // The drawable is set directly at bind time, without Glide.
        mImageView.setImageResource(imgRes);
    }
}
