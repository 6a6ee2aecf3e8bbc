package com.galbelix.splan.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapUtils {

    /**
     * Returns a new bitmap scaled by sx and sy; null stays null.
     */
    public static Bitmap ScaleBitmap(Bitmap src, float sx, float sy) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
