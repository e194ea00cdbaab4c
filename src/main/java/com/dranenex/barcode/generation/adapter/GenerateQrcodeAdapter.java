/*
 * Shows a row of GenerateQrcodeModel icons. The row checked in the base class shows its check
 * icon, and every other row shows its normal icon.
 */
package com.dranenex.barcode.generation.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.GenerateQrcodeModel;

import java.util.List;

public class GenerateQrcodeAdapter extends BaseCheckPositionAdapter<GenerateQrcodeModel, BaseViewHolder> {

    public GenerateQrcodeAdapter(List<GenerateQrcodeModel> data) {
        super(R.layout.item_th_display, data);
        mBackgroundNormalColor = Color.parseColor("#B8B8B8");

    }

    @Override
    protected void convert(BaseViewHolder helper, GenerateQrcodeModel item) {
        ImageView mImageView = helper.getView(R.id.display_iv);

        // The position is found by looking up the item in the data list.
        int position = getItemPosition(item);

        // The separate selected marker is always hidden, so selection shows only through the icon
        // swap.
        helper.setVisible(R.id.selected_iv,false);
        // Both branches set an image, so a recycled view never keeps the previous row's icon.
        if (position == checkedPosition) {
            mImageView.setImageResource(item.getCheckIcon());
        }else {
            mImageView.setImageResource(item.getIcon());
        }
    }

    private int mBackgroundNormalColor ;// 背景默认颜色
}
