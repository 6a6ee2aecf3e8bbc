package com.galbelix.splan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * dp to px with the system density (px = dp × density, rounded), usable without a context.
     */
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2px(Resources resources, int sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return resources(context).getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return resources(context).getDisplayMetrics().heightPixels;
    }

    /**
     * Screen height less the status bar, in pixels.
     */
    public static int getScreenAvailableHeight(Activity activity) {
        return getScreenHeight(activity) - getStatusBarHeight(activity);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = resources(context);
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void setTranslucentBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private static Resources resources(Context context) {
        return context == null ? Resources.getSystem() : context.getResources();
    }
}
