// Stand-in for CameraScan 1.x Analyzer (com.king.camera.scan.analyze.Analyzer): looks for a result
// in one camera frame.
package com.king.camera.scan.analyze;

import android.graphics.Bitmap;

public interface Analyzer<T> {

    /**
     * The result found in the frame, or null when there is none.
     */
    T analyze(Bitmap frame);
}
