// Stand-in for com.yzq.zxinglibrary.android.CaptureActivity of the zxing scanner library (not
// served by a registry). The app's subclass sets up its own layout, camera and decoding; this base
// only declares what the subclass overrides.
package com.yzq.zxinglibrary.android;

import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.yzq.zxinglibrary.camera.CameraManager;

public abstract class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, View.OnClickListener {

    public abstract Handler getHandler();

    public abstract CameraManager getCameraManager();

    public abstract void drawViewfinder();

    /**
     * Called with every successfully decoded code.
     */
    public abstract void handleDecode(Result rawResult);

    /**
     * Taps on the preview need no action.
     */
    @Override
    public void onClick(View view) {
    }
}
