/*
 * Bridges the camera scanner's ZXing result callback to NewScanCodeActivity. Decoded results go
 * straight to the activity's own handler.
 */
package com.dranenex.barcode.generation.activity;

import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;

/**
 * Passes each AnalyzeResult unchanged to the owning NewScanCodeActivity and keeps a strong reference
 * to it.
 */
public final class NewScanCodeCallback implements CameraScan.OnScanResultCallback<com.google.zxing.Result> {
    public final NewScanCodeActivity activity;

    public NewScanCodeCallback(NewScanCodeActivity newScanCodeActivity) {
        this.activity = newScanCodeActivity;
    }

    @Override
    public final void onScanResultCallback(AnalyzeResult<com.google.zxing.Result> result) {
        this.activity.onScanResultCallback(result);
    }

    @Override
    public void onScanResultFailure() {
        // Defers to the interface's default implementation, so a failed frame gets no handling
        // specific to this screen.
        CameraScan.OnScanResultCallback.super.onScanResultFailure();
    }
}
