// Stand-in for com.yzq.zxinglibrary.camera.CameraManager of the zxing scanner library (not served
// by a registry): a thin holder of the device's back camera (android.hardware.Camera) in portrait,
// with the scan frame geometry shared by the overlay and the screen's layout.
package com.yzq.zxinglibrary.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.IOException;

public class CameraManager {
    private final Context context;
    private Camera camera;
    private boolean previewing = false;
    private Rect framingRect;

    public CameraManager(Context context, ZxingConfig config) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera and shows its preview on the holder's surface, turned for portrait.
     * Throws IOException when the device has no camera or the surface cannot be used.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera theCamera = Camera.open();
        if (theCamera == null) {
            throw new IOException("No camera");
        }
        try {
            theCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            theCamera.release();
            throw e;
        }
        theCamera.setDisplayOrientation(90);
        camera = theCamera;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    /**
     * The open camera, or null when none is open.
     */
    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what: obj is the NV21 data, arg1 and arg2
     * the frame's width and height (in camera orientation).
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, theCamera) -> {
                Camera.Size size = theCamera.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }

    /**
     * The scan frame in screen pixels: a centred square of 5/8 of the screen width, in the upper
     * part of the screen.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = metrics.widthPixels * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The preview surface fills the screen, so the frame in preview coordinates is the same rect.
     * Null until the camera is open.
     */
    public synchronized Rect getFramingRectInPreview() {
        return camera == null ? null : new Rect(getFramingRect());
    }
}
