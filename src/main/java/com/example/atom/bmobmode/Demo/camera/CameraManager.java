/*
 * Keeps one manager and one camera in static fields, so every caller shares the same open device.
 * init must run before get returns anything but null. openDriver opens the camera on first use and
 * starts the preview, and requestPreviewFrame hands the next frame to a callback. closeDriver
 * releases the device and clears the field, so a later openDriver opens it again.
 */
package com.example.atom.bmobmode.Demo.camera;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的相机：打开后置相机、显示预览，并按需取一帧预览数据。
 */
public final class CameraManager {
    private static CameraManager cameraManager;
    private static Camera camera;

    private CameraManager() {
    }

    public static void init(Application application) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public static Camera getCamera() {
        return camera;
    }

    /**
     * Opens the camera if needed, then shows its preview on the given surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open with no argument picks the first back-facing camera and returns null
            // when the device has none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back-facing camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public static void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Asks for the next preview frame; it arrives once at the callback.
     */
    public void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }
}
