package com.dranenex.barcode.generation.activity;

import com.king.camera.scan.h_2;
import com.king.camera.scan.j;
import com.king.camera.scan.k;

/**
 * Passes each h_2 result unchanged to the owning NewScanCodeActivity and keeps a strong reference
 * to it.
 */
public final class NewScanCodeCallback implements k.a {
    public final NewScanCodeActivity activity;

    public NewScanCodeCallback(NewScanCodeActivity newScanCodeActivity) {
        this.activity = newScanCodeActivity;
    }

    @Override
    public final void e(h_2 result) {
        this.activity.e(result);
    }

    @Override
    public void f() {
        j.a(this);
    }
}
