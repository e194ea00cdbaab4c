/*
 * Binds scan-history rows, giving each row a type label, the code text and the remark from one
 * ScaningCodeModel.
 */
package com.dranenex.barcode.generation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.ScaningCodeModel;

public class BarcodeAdapter extends BaseQuickAdapter<ScaningCodeModel, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, ScaningCodeModel item) {
        // Types 1 and 2 each get their own label, and any other value, 0 included, falls through
        // to the last label.
        if (item.type == 1)
            helper.setText(R.id.content_tv, "条形码：");
        else if (item.type == 2) {
            helper.setText(R.id.content_tv, "二维码：");
        } else {
            helper.setText(R.id.content_tv, "手输码：");
        }
        helper.setText(R.id.page_tv, item.codestr);
        helper.setText(R.id.tv_remark, item.mark);
    }

    public BarcodeAdapter() {
        // The row layout is fixed here, so callers only supply data.
        super(R.layout.item_history);
    }
}
