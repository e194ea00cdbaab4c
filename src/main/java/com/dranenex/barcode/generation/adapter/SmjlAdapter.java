/*
 * Binds each ScaningCodeModel to a scan-list row showing its code, remark and time as plain text.
 */
package com.dranenex.barcode.generation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.ScaningCodeModel;

public class SmjlAdapter extends BaseQuickAdapter<ScaningCodeModel, BaseViewHolder> {
    public SmjlAdapter() {
        super(R.layout.item_scan_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScaningCodeModel item) {
        // Values are set as stored, with no label or formatting added, unlike the edit list.
        helper.setText(R.id.content_tv, item.codestr);
        helper.setText(R.id.page_tv, item.mark);
        helper.setText(R.id.time_tv, item.time);
    }
}
