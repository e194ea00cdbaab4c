// Stand-in for ZXingLite 2.x CameraScan (com.king.zxing.CameraScan): the scanner control the older
// scan screens use. Frames are handed in as for CameraScan 1.x (see
// com.king.camera.scan.CameraScan.deliverFrame).
package com.king.zxing;

import com.google.zxing.Result;

public abstract class CameraScan {

    /**
     * Called on the main thread with each decoded code; the answer (whether the callback handled
     * the result itself) does not change what the stand-in does.
     */
    public interface OnScanResultCallback {
        boolean onScanResultCallback(Result result);
    }

    public abstract CameraScan setOnScanResultCallback(OnScanResultCallback callback);

    public abstract CameraScan setAnalyzeImage(boolean analyze);

    public abstract CameraScan setPlayBeep(boolean playBeep);

    public abstract CameraScan setVibrate(boolean vibrate);

    public abstract void startCamera();

    public abstract void release();

    public abstract void enableTorch(boolean torch);

    public abstract boolean isTorchEnabled();
}
