/*
 * Shows the splash layout for two seconds, then routes by the saved user token. An empty token
 * opens the login screen with tag 0. A saved token caches the device id, applies the stored
 * language and opens the home screen. The splash finishes either way.
 */
package com.galbelix.splan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galbelix.splan.R;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.DeviceIdUtil;
import com.galbelix.splan.utils.Utils;

import java.util.Locale;

public class AcSplash extends AcUiBase {

    Intent intent;


    @Override
    protected void init(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.alpha_in_anim, R.anim.alpha_out_anim);
        // A no-argument Handler posts to the looper of the thread running init, so the delayed
        // block runs on that thread about 2000 ms later.
        new Handler().postDelayed(() -> {
            if (Cnv.emptys(SpCon.user().getToken())) {
                intent = new Intent(AcSplash.this, AcLogin.class);
                intent.putExtra("tag", 0);
            } else {
                SpCon.app().cacheDid(DeviceIdUtil.getDeviceId(AcSplash.this));
                // Only "ja", "en" and "zh-CN" switch the locale; any other stored value keeps the
                // current language.
                switch (SpCon.app().getFinalLanguage()) {
                    case "ja":
                        Utils.switchLanguage(AcSplash.this, Locale.JAPAN);
                        break;
                    case "en":
                        Utils.switchLanguage(AcSplash.this, Locale.ENGLISH);
                        break;
                    case "zh-CN":
                        Utils.switchLanguage(AcSplash.this, Locale.CHINESE);
                        break;
                }
                intent = new Intent(AcSplash.this, AcHome.class);
            }
            startActivity(intent);
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return to it.
            finish();
        }, 2000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
}
