/*
 * Bridges the camera scanner's ZXing result callback to ScanQrcodeBatchActivity. Decoded results
 * go straight to the activity's own handler.
 */
package com.dranenex.barcode.generation.activity;

import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;

/**
 * Passes each AnalyzeResult unchanged to the owning ScanQrcodeBatchActivity and keeps a strong
 * reference to it.
 */
public final class ScanQrcodeBatchCallback implements CameraScan.OnScanResultCallback<com.google.zxing.Result> {
    public final ScanQrcodeBatchActivity activity;

    public ScanQrcodeBatchCallback(ScanQrcodeBatchActivity scanQrcodeBatchActivity) {
        this.activity = scanQrcodeBatchActivity;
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
