/*
 * Binds each ScaningCodeModel to a row showing its code, its remark after a fixed label, and its
 * time string as stored.
 */
package com.dranenex.barcode.generation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.ScaningCodeModel;

public class EditAdapter extends BaseQuickAdapter<ScaningCodeModel, BaseViewHolder> {

    public EditAdapter() {
        super(R.layout.code_item_edit);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScaningCodeModel item) {
        helper.setText(R.id.content_tv, item.codestr);
        // The label is added at bind time, and mark itself is shown unchanged after it.
        helper.setText(R.id.page_tv, "备注："+item.mark);
        helper.setText(R.id.time_tv,item.time);
    }
}
