/*
 * Confirms a login for a code passed in the intent under AppConfig.SCAN_DEVICE. The confirm button
 * sends that code with suiLogin. On success it shows a toast, posts a "refresh_from_sui_login"
 * event and closes. On error the server's code decides whether the screen closes or stays open for
 * another try.
 */
package com.galbelix.splan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.galbelix.splan.AppConfig;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.BaseResponse;
import com.galbelix.splan.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class AcSuiLoginSure extends AcUiBase {

    @BindView(R.id.iv_top_bar_back)
    ImageView backIv;
    @BindView(R.id.mtv_sui_login_sure)
    MyTextView suiLoginSureMtv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sui_login_sure;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read once in init and captured by the click lambda; it is null if the extra is missing
        // and is sent as it is.
        String code = intent.getStringExtra(AppConfig.SCAN_DEVICE);
        suiLoginSureMtv.setMyIbClickListener(v -> RequestUtils.suiLogin(this, code, new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> response) {
                ToastUtils.show(AcSuiLoginSure.this, getString(R.string.login_succeed));

                // Sent with no sender; the one-argument event goes to AcHome, which reloads the
                // user after the completed login.
                EventBus.getDefault().post(new EventBean("refresh_from_sui_login"));

                // finish goes through staticPost with 500 instead of running at once, leaving the
                // success toast on screen for that wait.
                staticPost(500, () -> finish());

            }

            @Override
            public void doOnError(BaseException e) {
                // Code 9905 closes without a message, 9904 shows the message and then closes, and
                // any other code only shows the message so the user can press confirm again.
                if (e.getCode() == 9905) {
                    finish();
                } else if (e.getCode() == 9904) {
                    ToastUtils.show(AcSuiLoginSure.this, e.getMsg());
                    finish();
                } else {
                    ToastUtils.show(AcSuiLoginSure.this, e.getMsg());
                }
            }
        }));


        backIv.setOnClickListener(v -> finish());

    }
}
