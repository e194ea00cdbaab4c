/*
 * Shows font samples, each drawn in its TypefaceModel's typeface. The checked sample is white on
 * green and the rest are dark on grey.
 */
package com.dranenex.barcode.generation.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.TypefaceModel;

public class TypefaceAdapter extends BaseCheckPositionAdapter<TypefaceModel, BaseViewHolder> {

    public TypefaceAdapter(int checkedPosition) {
        // The no-arg constructor runs first and sets 0, which the given position then overwrites.
        this();
        this.checkedPosition = checkedPosition;
    }

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
        this.checkedPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TypefaceModel item) {
        TextView mTextView = helper.getView(R.id.new_button);
        mTextView.setTypeface(item.getTypeface());


        // Both branches set the colour and background, so recycled views always match their own
        // row.
        if (getItemPosition(item) == checkedPosition) {
            mTextView.setTextColor(Color.WHITE);
            mTextView.setBackgroundResource(R.drawable.code_page_bg_green);
        }else {
            mTextView.setTextColor(Color.parseColor("#1A1A1A"));
            mTextView.setBackgroundResource(R.drawable.code_page_bg_gray);
        }
    }
}
