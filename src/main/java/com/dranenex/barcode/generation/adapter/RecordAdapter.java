/*
 * Renders each generation record as a preview image with its content and time. Records with flag 1
 * become Code 128 barcodes and all others become QR codes, each drawn in the record's own colours.
 */
package com.dranenex.barcode.generation.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.GenerationRecordModel;
import com.dranenex.barcode.generation.util.BarcodeUtils;

public class RecordAdapter extends BaseQuickAdapter<GenerationRecordModel, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, GenerationRecordModel item) {
        ImageView mImageView = helper.getView(R.id.display_iv);

        Bitmap bitmap;
        if (item.getFlag() == 1) {
           // The barcode is 400 by 200, and the record decides whether text is drawn under it.
           bitmap =  BarcodeUtils.createCode128Bitmap(item.getContent(), 400, 200, item.isShowText(), item.getBackground(), item.getForeground());
        } else {
             // The QR code is built at size 400 with the same background and foreground colours.
             bitmap =  BarcodeUtils.createQrBitmap(item.getContent(), 400, item.getBackground(), item.getForeground());
        }

        Glide.with(getContext()).load(bitmap).apply(new RequestOptions().transform(new CenterInside())).into(mImageView);
        // The view background matches the code background, so the space left by center-inside
        // scaling blends in.
        mImageView.setBackgroundColor(item.getBackground());

        helper.setText(R.id.name_tv, item.getContent());
        helper.setText(R.id.record_time_tv, item.getTime());
    }

    protected RecordAdapter() {
        super(0);
    }
}
