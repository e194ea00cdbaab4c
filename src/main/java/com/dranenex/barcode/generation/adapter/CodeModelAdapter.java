/*
 * Shows a grid of template images, each item a drawable id, and marks the chosen one with a 1dp
 * border. updateCheckedPosition switches the choice, rebinds the old and new rows, and returns the
 * new choice's position.
 */
package com.dranenex.barcode.generation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.dranenex.barcode.generation.R;

import java.util.List;

/**
 * Items are drawable resource ids. checkedResId holds a resource id, not an index, and is
 * compared with item values.
 */
public class CodeModelAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int checkedResId;

    public CodeModelAdapter(List<Integer> data, int checkedResId) {
        super(R.layout.code_item_codemodel, data);
        this.checkedResId = checkedResId;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        QMUIRadiusImageView mImageView = baseViewHolder.getView(R.id.ay_iv);
        // The Integer item is unboxed for this comparison, so values are compared rather than
        // object identity.
        if (checkedResId == integer) {
            mImageView.setBorderWidth(QMUIDisplayHelper.dp2px(getContext(),1));
        }else {
            // The border is reset to 0 explicitly, because a recycled view may still carry the 1dp
            // border from a checked row.
            mImageView.setBorderWidth(QMUIDisplayHelper.dp2px(getContext(),0));
        }
        mImageView.setImageResource(integer);
    }

    public int updateCheckedPosition(int resId) {
        if (checkedResId == resId) {
            // Choosing the current id again notifies nothing and only reports its position.
            return getItemPosition(checkedResId);
        }
        int oldPosition=getItemPosition(checkedResId);
        int newPosition=getItemPosition(resId);
        checkedResId = resId;
        // The old row is rebound to drop its border, and the new row to gain it.
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
        return newPosition;
    }
}
