// Stand-in for ZXingLite 2.x DefaultCameraScan (com.king.zxing.DefaultCameraScan): the scanner
// bound to an activity and its PreviewView, decoding every format with a MultiFormatAnalyzer.
// With no camera device, startCamera() opens nothing; frames come from
// com.king.camera.scan.CameraScan.deliverFrame(...), are decoded on the calling thread, and a
// found code goes to the OnScanResultCallback on the main thread. Beep and vibration are device
// effects and are not made.
package com.king.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.view.PreviewView;

import com.google.zxing.Result;
import com.king.zxing.analyze.MultiFormatAnalyzer;

public class DefaultCameraScan extends CameraScan implements com.king.camera.scan.CameraScan.FrameReceiver {

    private final Activity activity;
    private final PreviewView previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatAnalyzer analyzer = new MultiFormatAnalyzer(new DecodeConfig());

    private OnScanResultCallback onScanResultCallback;
    private boolean playBeep;
    private boolean vibrate;
    private volatile boolean analyzeImage = true;
    private volatile boolean started;
    private boolean torch;

    public DefaultCameraScan(Activity activity, PreviewView previewView) {
        this.activity = activity;
        this.previewView = previewView;
    }

    @Override
    public CameraScan setOnScanResultCallback(OnScanResultCallback callback) {
        this.onScanResultCallback = callback;
        return this;
    }

    @Override
    public CameraScan setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        if (analyze && started) {
            com.king.camera.scan.CameraScan.offerPendingFrame(this);
        }
        return this;
    }

    @Override
    public CameraScan setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    @Override
    public CameraScan setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public void startCamera() {
        started = true;
        com.king.camera.scan.CameraScan.attachFrameReceiver(this);
    }

    @Override
    public void release() {
        started = false;
        analyzeImage = false;
        com.king.camera.scan.CameraScan.detachFrameReceiver(this);
    }

    @Override
    public void enableTorch(boolean torch) {
        this.torch = torch;
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    @Override
    public boolean receiveFrame(Bitmap frame) {
        if (!started || !analyzeImage) {
            return false;
        }
        if (frame == null) {
            return true;
        }
        Result result = analyzer.analyze(frame);
        if (result != null) {
            mainHandler.post(() -> {
                if (started && onScanResultCallback != null) {
                    onScanResultCallback.onScanResultCallback(result);
                }
            });
        }
        return true;
    }
}
