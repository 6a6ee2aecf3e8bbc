package com.galbelix.splan.coustom.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface showing the live picture of an opened camera in portrait. The owner opens and releases
 * the camera; this view only starts and stops its preview.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "start preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // The preview must be stopped before the surface it draws on is set again.
        try {
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "restart preview failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The owner may already have released the camera, which makes stopPreview throw.
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Log.w(TAG, "stop preview failed", e);
        }
    }
}
