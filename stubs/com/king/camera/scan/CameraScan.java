// Stand-in for CameraScan 1.x (com.king.camera.scan.CameraScan): the chainable scanner
// configuration and control the scan screens use. No camera device exists here, so frames are
// handed in instead: deliverFrame(Bitmap) (or deliverFrame(String imagePath)) gives the next
// camera frame to the scanner that is currently started and analysing; when none is, the frame
// waits and goes to the next one that starts analysing. Each frame is analysed once.
package com.king.camera.scan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.config.CameraConfig;

public abstract class CameraScan<T> {

    /**
     * Called on the main thread with each frame in which the analyzer found a result.
     */
    public interface OnScanResultCallback<T> {
        void onScanResultCallback(AnalyzeResult<T> result);

        default void onScanResultFailure() {
        }
    }

    /**
     * A started scanner that takes handed-in frames: it answers false while it does not analyse.
     * Implemented by BaseCameraScan and by ZXingLite 2.x's DefaultCameraScan.
     */
    public interface FrameReceiver {
        boolean receiveFrame(Bitmap frame);
    }

    private static FrameReceiver current;
    private static Bitmap pendingFrame;

    /**
     * Test hook: the next camera frame is this image.
     */
    public static void deliverFrame(Bitmap frame) {
        FrameReceiver receiver;
        synchronized (CameraScan.class) {
            receiver = current;
            pendingFrame = frame;
        }
        if (receiver != null) {
            offerPendingFrame(receiver);
        }
    }

    /**
     * Test hook: the next camera frame is the image file at this path.
     */
    public static void deliverFrame(String imagePath) {
        deliverFrame(BitmapFactory.decodeFile(imagePath));
    }

    /**
     * Makes receiver the started scanner and gives it any waiting frame.
     */
    public static void attachFrameReceiver(FrameReceiver receiver) {
        synchronized (CameraScan.class) {
            current = receiver;
        }
        offerPendingFrame(receiver);
    }

    public static void detachFrameReceiver(FrameReceiver receiver) {
        synchronized (CameraScan.class) {
            if (current == receiver) {
                current = null;
            }
        }
    }

    /**
     * Gives the waiting frame, if any, to receiver when it is the started scanner and analyses.
     */
    public static void offerPendingFrame(FrameReceiver receiver) {
        Bitmap frame;
        synchronized (CameraScan.class) {
            if (current != receiver || pendingFrame == null) {
                return;
            }
            frame = pendingFrame;
            pendingFrame = null;
        }
        if (!receiver.receiveFrame(frame)) {
            synchronized (CameraScan.class) {
                if (pendingFrame == null) {
                    pendingFrame = frame;
                }
            }
        }
    }

    public abstract CameraScan<T> setOnScanResultCallback(OnScanResultCallback<T> callback);

    public abstract CameraScan<T> setPlayBeep(boolean playBeep);

    public abstract CameraScan<T> setVibrate(boolean vibrate);

    public abstract CameraScan<T> setCameraConfig(CameraConfig cameraConfig);

    public abstract CameraScan<T> setNeedTouchZoom(boolean needTouchZoom);

    public abstract CameraScan<T> setDarkLightLux(float lightLux);

    public abstract CameraScan<T> setBrightLightLux(float lightLux);

    public abstract CameraScan<T> bindFlashlightView(View flashlightView);

    public abstract CameraScan<T> setAnalyzeImage(boolean analyze);

    public abstract CameraScan<T> setAnalyzer(Analyzer<T> analyzer);

    public abstract void startCamera();

    public abstract void release();

    public abstract void enableTorch(boolean torch);

    public abstract boolean isTorchEnabled();
}
