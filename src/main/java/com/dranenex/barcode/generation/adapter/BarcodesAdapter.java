/*
 * Renders each ScaningCodeModel as a generated image with its remark beneath. Type 1 becomes a
 * Code 128 bitmap, and every other type becomes a QR bitmap with an optional logo, which Glide
 * shows scaled to fit inside the view. The showText and foregroundColor fields are shared by all
 * rows. Their setters change the value and rebind the whole list, so every image is regenerated
 * with the new setting.
 */
package com.dranenex.barcode.generation.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.entity.ScaningCodeModel;
import com.dranenex.barcode.generation.util.BarcodeUtils;

import java.util.ArrayList;
import java.util.List;

public class BarcodesAdapter extends BaseQuickAdapter<ScaningCodeModel, BaseViewHolder> {
    private List<Bitmap> mList = new ArrayList<>();

    // 是否显示条形码下面的文字
    private boolean showText = true;

    /**
     * Starts black and is passed as the foreground colour to both generators.
     */
    private int foregroundColor = Color.parseColor("#000000");
    public BarcodesAdapter() {
        super(R.layout.code_item_barcodes);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScaningCodeModel item) {
        helper.setText(R.id.content_tv, item.mark);
        ImageView mImageView = helper.getView(R.id.img_iv);
        Bitmap bitmap;
        Bitmap logo = null;

        // The barcode is 400 by 200 on a transparent background, and showText is passed through to
        // it.
        if (item.type == 1) {
            bitmap = BarcodeUtils.createCode128Bitmap(item.codestr, 400, 200, showText, Color.TRANSPARENT, foregroundColor);
        } else {
            // With islogo set, an empty path means the logo comes from the drawable id in reid,
            // and otherwise it is decoded from the file at path. Without islogo the logo stays
            // null.
            if (item.islogo) {
                if (TextUtils.isEmpty(item.path)) {
                    Resources res = getContext().getResources();
                    logo = BitmapFactory.decodeResource(res, item.reid);
                } else {
                    logo = BitmapFactory.decodeFile(item.path);
                }
            }
            // The QR payload is the code, a newline and the remark, so scanning the image returns
            // the remark too. Size 600 on white, with the logo (if any) over its centre.
            bitmap = BarcodeUtils.createQrWithLogo(item.codestr+"\n备注："+item.mark, foregroundColor, Color.parseColor("#ffffff"), logo);
        }
        // A new bitmap is built on every bind, before Glide scales it to fit inside the view.
        Glide.with(getContext()).load(bitmap).apply(new RequestOptions().transform(new CenterInside())).into(mImageView);

    }

    // 设置是否显示条形码下面的文字
    public void setShowText(boolean showText) {
        this.showText = showText;
        // A full rebind is needed because the setting applies to every row.
        notifyDataSetChanged();
    }

    // 设置前景色
    public void setForegroundColor(int color) {
        this.foregroundColor = color;
        notifyDataSetChanged();
    }
}
