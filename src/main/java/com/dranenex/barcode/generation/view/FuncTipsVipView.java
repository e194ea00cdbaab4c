/*
 * Builds its look entirely in code, so it works from XML or from new.
 */
package com.dranenex.barcode.generation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The "members only" cover laid over content a non-member cannot see; screens only show or hide
 * it.
 */
public class FuncTipsVipView extends FrameLayout {

    public FuncTipsVipView(Context context) {
        this(context, null);
    }

    public FuncTipsVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha E6 (about 90%) leaves the content beneath faintly visible.
        setBackgroundColor(Color.parseColor("#E6FFFFFF"));
        // Being clickable, the cover takes taps so they do not reach the content under it.
        setClickable(true);
        TextView tip = new TextView(context);
        tip.setText("开通会员后可查看全部信息");
        tip.setTextColor(Color.parseColor("#1A1A1A"));
        tip.setTextSize(15);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
