package com.galbelix.splan.utils;

import android.os.Build;

public class OSUtils {

    /**
     * True on Xiaomi devices, which run the MIUI ROM.
     */
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
