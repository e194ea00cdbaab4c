/*
 * Shows colour swatches, tinted with each item's colour, from BarcodeUtils.getColorPalette()
 * unless a list is given. The swatch at index 0 uses a distinct image, and the tick follows
 * checkedPosition from the base class.
 */
package com.dranenex.barcode.generation.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.util.BarcodeUtils;

import java.util.List;

public class ColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {

    public ColorAdapter(int checkedPosition) {
        super(R.layout.code_item_color, BarcodeUtils.getColorPalette());
        this.checkedPosition = checkedPosition;
    }

    public ColorAdapter(int checkedPosition, List<Integer> data) {
        super(R.layout.code_item_color, data);
        this.checkedPosition = checkedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {


        ImageView mImageView = helper.getView(R.id.color_iv);
        // The position is found by looking up the item's value in the data list.
        int positionView = getItemPosition(item);

        if (positionView == 0) {
            mImageView.setImageResource(R.mipmap.code_none);
        }else {
            mImageView.setImageResource(R.mipmap.code_color);
        }

        mImageView.setColorFilter(item);

        // Index 0 never shows the tick, even while it is checked. For example, checkedPosition 0
        // leaves every tick hidden, while checkedPosition 2 shows the tick only on the third
        // swatch.
        if (positionView==checkedPosition && positionView!=0) {
            helper.setVisible(R.id.selected_img, true);
        }else {
            helper.setVisible(R.id.selected_img, false);

        }
    }
}
