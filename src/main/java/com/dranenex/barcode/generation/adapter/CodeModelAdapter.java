package com.dranenex.barcode.generation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.dranenex.barcode.generation.R;

import java.util.List;

/**
 * Items are drawable resource ids. checkedPosition holds a resource id, not an index, and is
 * compared with item values.
 */
public class CodeModelAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int checkedPosition;

    public CodeModelAdapter(List<Integer> data, int checkedPosition) {
        super(R.layout.code_item_codemodel, data);
        this.checkedPosition = checkedPosition;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        QMUIRadiusImageView mImageView = baseViewHolder.getView(R.id.ay_iv);
        // Only the item equal to the checked resource id gets a border.
        if (checkedPosition == integer) {
            mImageView.setBorderWidth(QMUIDisplayHelper.dp2px(getContext(),1));
        }else {
            mImageView.setBorderWidth(QMUIDisplayHelper.dp2px(getContext(),0));
        }
        mImageView.setImageResource(integer);
    }

    /**
     * Takes the resource id to check and returns its adapter position, found by value. If it is
     * already checked, nothing is notified. Otherwise both the old and the new rows refresh.
     */
    public int updateCheckedPosition(int hcPosition) {
        if (checkedPosition == hcPosition) {
            return getItemPosition(checkedPosition);
        }
        int oldPosition=getItemPosition(checkedPosition);
        int newPosition=getItemPosition(hcPosition);
        checkedPosition = hcPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(newPosition);
        return newPosition;
    }
}
