package com.dranenex.barcode.generation.activity;

import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;

/**
 * Passes each AnalyzeResult unchanged to the owning ScanCodeActivity and keeps a strong reference to
 * it.
 */
public final class ScanCodeCallback implements CameraScan.OnScanResultCallback<com.google.zxing.Result> {
    public final ScanCodeActivity activity;

    public ScanCodeCallback(ScanCodeActivity scanCodeActivity) {
        this.activity = scanCodeActivity;
    }

    @Override
    public final void onScanResultCallback(AnalyzeResult<com.google.zxing.Result> result) {
        this.activity.onScanResultCallback(result);
    }

    @Override
    public void onScanResultFailure() {
        CameraScan.OnScanResultCallback.super.onScanResultFailure();
    }
}
