/*
 * Shows a generated code image above a caption, both inflated from item_code. Only the
 * six-argument constructor fills in content: it stores the values, inflates and finds the
 * children, then calls setdata. The single-Context constructor inflates the layout but draws
 * nothing, and the AttributeSet constructors do neither. savePng renders the inner
 * ConstraintLayout to a bitmap and saves it through ImageUtils, so it needs a view that went
 * through initView.
 */
package com.dranenex.barcode.generation.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dranenex.barcode.generation.R;
import com.dranenex.barcode.generation.util.ImageUtils;
import com.dranenex.barcode.generation.util.BarcodeUtils;

public class BarView extends ConstraintLayout {
    private ImageView ivcode;
    private TextView tvmark;
    private String code ="";
    private String mark ="";
    private boolean ishowtext=false;
    private boolean type =false;
    private Integer color = Color.parseColor("#000000");
    private ConstraintLayout cl;

    public BarView(@NonNull Context context) {
        super(context);

        initView(context);

    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_code, this, true);

        ivcode = findViewById(R.id.iv_code);

        tvmark = findViewById(R.id.tv_mark);

        cl = findViewById(R.id.ConstraintLayout);
    }

    /**
     * Must run after initView, because it writes into ivcode and tvmark, which initView looks up.
     */
    private void setdata(){
        Bitmap bitmap ;

        // type false draws a 400 x 200 bitmap with createCode128Bitmap on a transparent
        // background, showing its text only when ishowtext is true. type true draws a 480 QR
        // bitmap on white that encodes code and mark joined by a newline. For example, code "123"
        // with mark "box" encodes "123\nbox".
        if (type==false){
            bitmap=BarcodeUtils.createCode128Bitmap(code,
                    400,200, ishowtext,
                    Color.TRANSPARENT, color);
        }else {
            bitmap=BarcodeUtils.createQrBitmap(code + "\n" + mark,
                    480, Color.parseColor("#ffffff"), color);
        }

        ivcode.setImageBitmap(bitmap);

        // The caption shows mark in both branches, so in QR mode the mark text is both encoded in
        // the image and displayed below it.
        tvmark.setText(mark);

    }

    public String savePng(){
        Bitmap bitmap = ImageUtils.renderViewToBitmap(cl);
        return ImageUtils.savePng(this.getContext(),bitmap);
    }



    public BarView(@NonNull Context context, Integer color, String mark, String code, boolean ishowtext,boolean type) {
        super(context);

        this.code=code;
        this.color=color;
        this.mark=mark;
        this.ishowtext=ishowtext;
        this.type=type;

        initView(context);
        setdata();

    }


    public BarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
