/*
 * Binds menu items given as drawable ids, showing a count badge on the mine_news item only while
 * badgeCount is above zero.
 */
package com.dranenex.barcode.generation.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;

public class MineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Starts at 0, which keeps the badge hidden.
     */
    private int badgeCount;

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        baseViewHolder.setImageResource(R.id.mine_th_iv, integer);

        TextView newButton = baseViewHolder.getView(R.id.new_button);
        if (integer==R.mipmap.mine_news) {
            if (badgeCount > 0) {
                newButton.setVisibility(View.VISIBLE);
                // Counts above 99 read "99+".
                newButton.setText(badgeCount > 99 ? "99+" : "" + badgeCount);
            } else {
                newButton.setVisibility(View.GONE);
            }
        } else {
            newButton.setVisibility(View.GONE);
        }
    }

    protected MineAdapter() {
        // The constructor is protected, so instances come only from subclasses or from within this
        // package.
        super(0);
    }
}
