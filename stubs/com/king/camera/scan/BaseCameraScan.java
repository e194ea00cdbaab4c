// Stand-in for CameraScan 1.x BaseCameraScan (com.king.camera.scan.BaseCameraScan): the scanner
// bound to an activity and its PreviewView. With no camera device, startCamera() opens nothing; the
// frames come from CameraScan.deliverFrame(...), are run through the set Analyzer on the calling
// thread, and a found result goes to the OnScanResultCallback on the main thread. Beep and
// vibration are device effects and are not made.
package com.king.camera.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.camera.view.PreviewView;

import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;

/**
 * Most setters here only store their value: the camera choice, touch zoom and the light thresholds
 * that the library uses to show the flashlight view have no effect in this stub.
 */
public class BaseCameraScan<T> extends CameraScan<T> implements CameraScan.FrameReceiver {

    private final ComponentActivity activity;
    private final PreviewView previewView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnScanResultCallback<T> onScanResultCallback;
    private Analyzer<T> analyzer;
    private CameraConfig cameraConfig;
    private View flashlightView;
    private boolean playBeep;
    private boolean vibrate;
    private boolean needTouchZoom;
    private float darkLightLux;
    private float brightLightLux;
    private volatile boolean analyzeImage = true;
    private volatile boolean started;
    private boolean torch;

    public BaseCameraScan(ComponentActivity activity, PreviewView previewView) {
        this.activity = activity;
        this.previewView = previewView;
    }

    @Override
    public CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback) {
        this.onScanResultCallback = callback;
        return this;
    }

    @Override
    public CameraScan<T> setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    @Override
    public CameraScan<T> setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    @Override
    public CameraScan<T> setCameraConfig(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
        return this;
    }

    @Override
    public CameraScan<T> setNeedTouchZoom(boolean needTouchZoom) {
        this.needTouchZoom = needTouchZoom;
        return this;
    }

    @Override
    public CameraScan<T> setDarkLightLux(float lightLux) {
        this.darkLightLux = lightLux;
        return this;
    }

    @Override
    public CameraScan<T> setBrightLightLux(float lightLux) {
        this.brightLightLux = lightLux;
        return this;
    }

    @Override
    public CameraScan<T> bindFlashlightView(View flashlightView) {
        this.flashlightView = flashlightView;
        if (flashlightView != null) {
            flashlightView.setSelected(torch);
        }
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzeImage(boolean analyze) {
        this.analyzeImage = analyze;
        if (analyze && started) {
            CameraScan.offerPendingFrame(this);
        }
        return this;
    }

    @Override
    public CameraScan<T> setAnalyzer(Analyzer<T> analyzer) {
        this.analyzer = analyzer;
        return this;
    }

    @Override
    public void startCamera() {
        started = true;
        CameraScan.attachFrameReceiver(this);
    }

    @Override
    public void release() {
        started = false;
        analyzeImage = false;
        CameraScan.detachFrameReceiver(this);
    }

    @Override
    public void enableTorch(boolean torch) {
        // Only records the flag and marks the bound view; no torch is lit, unlike the library,
        // which switches the camera's torch.
        this.torch = torch;
        if (flashlightView != null) {
            flashlightView.setSelected(torch);
        }
    }

    @Override
    public boolean isTorchEnabled() {
        return torch;
    }

    @Override
    public boolean receiveFrame(Bitmap frame) {
        Analyzer<T> current = analyzer;
        if (!started || !analyzeImage || current == null) {
            return false;
        }
        if (frame == null) {
            return true;
        }
        T result = current.analyze(frame);
        if (result != null) {
            mainHandler.post(() -> {
                if (started && onScanResultCallback != null) {
                    onScanResultCallback.onScanResultCallback(new AnalyzeResult<>(frame, result));
                }
            });
        }
        return true;
    }
}
