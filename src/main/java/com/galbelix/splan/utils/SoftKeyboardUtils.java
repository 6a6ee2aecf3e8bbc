/*
 * Hides or toggles an activity's soft keyboard through its InputMethodManager.
 */
package com.galbelix.splan.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view's token still names the activity's window, so
        // hiding works either way.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Toggles the keyboard: shows it when hidden, hides it when shown.
     */
    public static void showORhideSoftKeyboard(Activity activity) {
        // Acts on whatever keyboard is up, without needing a view or window token.
        imm(activity).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
