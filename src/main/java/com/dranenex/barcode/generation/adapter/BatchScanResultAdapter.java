/*
 * Lists HistoryModel entries, one row per entry, each showing the content text and a time
 * formatted by TimeUtils.
 */
package com.dranenex.barcode.generation.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.HistoryModel;
import com.dranenex.barcode.generation.util.TimeUtils;

/**
 * 历史记录的适配器
 */

public class BatchScanResultAdapter extends BaseQuickAdapter<HistoryModel, BaseViewHolder> {

    public BatchScanResultAdapter() {
        super(R.layout.scan_batch_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryModel item) {
        helper.setText(R.id.content_tv, item.getContent());
        // Only the formatted string reaches the view, never the raw time value.
        helper.setText(R.id.time_tv, TimeUtils.formatTime(item.getTime()));
    }
}
