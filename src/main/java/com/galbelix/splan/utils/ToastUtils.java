/*
 * Shows short toasts and skips a null context; showOne keeps one shared toast so rapid calls
 * replace each other rather than queue.
 */
package com.galbelix.splan.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    /**
     * Shared by every showOne call and built on the application context, so it never keeps an
     * Activity alive.
     */
    private static Toast oneToast;

    public static void show(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * One reused toast: a new text replaces the one still showing.
     */
    public static void showOne(Context context, String text) {
        if (context == null) {
            return;
        }
        if (oneToast != null) {
            // Cancelling first hides the previous text at once.
            oneToast.cancel();
        }
        oneToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        oneToast.show();
    }
}
