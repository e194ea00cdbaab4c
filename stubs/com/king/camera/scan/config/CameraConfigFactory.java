// Stand-in for CameraScan 1.x CameraConfigFactory (com.king.camera.scan.config.CameraConfigFactory).
package com.king.camera.scan.config;

import android.content.Context;

public class CameraConfigFactory {

    /**
     * lensFacing as in CameraX: 0 front, 1 back.
     */
    public static CameraConfig createDefaultCameraConfig(Context context, int lensFacing) {
        return new CameraConfig(lensFacing);
    }
}
