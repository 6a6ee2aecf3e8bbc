// Stand-in for com.yzq.zxinglibrary.camera.AutoFocusManager of the zxing scanner library (not
// served by a registry). The app triggers focusing on its own timer and passes this as the
// callback; a finished focus needs no further action.
package com.yzq.zxinglibrary.camera;

import android.hardware.Camera;

public class AutoFocusManager implements Camera.AutoFocusCallback {
    public AutoFocusManager(Camera camera) {
    }

    @Override
    public void onAutoFocus(boolean success, Camera theCamera) {
    }
}
