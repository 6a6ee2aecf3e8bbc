package com.galbelix.splan.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class DeviceIdUtil {

    /**
     * A stable id for this device: derived from ANDROID_ID, or from the build fingerprint when
     * that is unavailable.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Cnv.emptys(id)) {
            id = Build.FINGERPRINT + Build.MODEL;
        }
        return UUID.nameUUIDFromBytes(id.getBytes()).toString().replace("-", "");
    }
}
