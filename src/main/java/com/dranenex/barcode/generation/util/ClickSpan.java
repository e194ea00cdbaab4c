/*
 * A ClickableSpan whose onClick ignores the tapped view and does nothing.
 */
package com.dranenex.barcode.generation.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文本片段，点击时不做任何处理
 */
class ClickSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }
}
