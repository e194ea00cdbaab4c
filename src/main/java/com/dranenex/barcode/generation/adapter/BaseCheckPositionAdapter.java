/*
 * Base for single-choice lists: subclasses read checkedPosition while binding, and
 * setCheckedPosition moves it and rebinds the affected rows.
 */
package com.dranenex.barcode.generation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Index of the checked row, starting at the first row.
     */
    protected int checkedPosition = 0;

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * @param position 要选中的postion
     * @return 是否改变了选中的条目
     */
    public boolean setCheckedPosition(int position) {
        if (checkedPosition == position) {
            return false;
        }
        // Targets past the last row are refused. For example, with 4 items, position 4 returns
        // false and the selection stays where it was.
        if (position > getItemCount() - 1) {
            return false;
        }
        int oldPos = checkedPosition;
        checkedPosition = position;

        // Both rows are notified, so the old one loses its checked look and the new one gains it.
        notifyItemChanged(oldPos);
        notifyItemChanged(checkedPosition);
        return true;
    }
}
