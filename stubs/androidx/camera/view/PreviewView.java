/*
 * Stand-in for CameraX camera-view androidx.camera.view.PreviewView: the camera preview surface,
 * here a plain FrameLayout (no camera runs).
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
