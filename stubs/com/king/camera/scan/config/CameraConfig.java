// Stand-in for CameraScan 1.x CameraConfig (com.king.camera.scan.config.CameraConfig): which
// camera the scanner would open.
package com.king.camera.scan.config;

public class CameraConfig {

    private final int lensFacing;

    public CameraConfig(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    public int getLensFacing() {
        return lensFacing;
    }
}
