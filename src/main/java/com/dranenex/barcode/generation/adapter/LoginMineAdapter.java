/*
 * Shows the mine menu as a list of drawable ids, with a count badge only on the mine_news item.
 * setBadgeCount stores the count and rebinds just that item.
 */
package com.dranenex.barcode.generation.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;

import java.util.List;

public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int badgeCount = 0;

    public LoginMineAdapter(List<Integer> data) {
        super(R.layout.mine_code_item, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder baseViewHolder, Integer integer) {
        baseViewHolder.setImageResource(R.id.display_iv, integer);

        TextView newButton = baseViewHolder.getView(R.id.new_button);
        // Only the mine_news item can show the badge, and every other item hides it so a recycled
        // view never keeps one.
        if (integer==R.mipmap.mine_news) {
            if (badgeCount > 0) {
                newButton.setVisibility(View.VISIBLE);
                // Counts above 99 read "99+". For example, 150 shows 99+ and 7 shows 7, while 0 or
                // a negative count hides the badge.
                newButton.setText(badgeCount > 99 ? "99+" : "" + badgeCount);
            } else {
                newButton.setVisibility(View.GONE);
            }
        } else {
            newButton.setVisibility(View.GONE);
        }
    }

    public void setBadgeCount(int badgeCount) {
        // An unchanged count skips the rebind.
        if (this.badgeCount == badgeCount) return;
        this.badgeCount = badgeCount;
        // The row is found by its drawable id rather than by a fixed index.
        int position = getItemPosition(R.mipmap.mine_news);
        notifyItemChanged(position);
    }
}
