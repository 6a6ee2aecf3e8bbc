/*
 * Shows a full-screen-themed dialog holding a QR image loaded from the stored user's coach URL,
 * closed by the cancel button or an outside touch. The download button first requests
 * external-storage read and write permissions. Once these are granted, it captures what the
 * ImageView currently draws and hands the bitmap to Utils.saveMyBitmap, whose results come back
 * through onSaveListener as toasts.
 */
package com.galbelix.splan.ui.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.utils.GlideUtils;
import com.galbelix.splan.utils.OSUtils;
import com.galbelix.splan.utils.OnSaveListener;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;
import com.galbelix.splan.utils.permission.PermissionListener;
import com.galbelix.splan.utils.permission.PermissionsUtil;

public class DgCoach extends Dialog {
    Context mContext;
    private MyTextView cancelTv;
    private MyTextView downloadTv;
    ImageView qrIv;

    public DgCoach(@NonNull Context context) {
        super(context, android.R.style.Theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dg_coach, null));
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (OSUtils.isMiui()) {
            //去除系统dialog默认白底
            window.setBackgroundDrawable(new BitmapDrawable());
        }
        qrIv = findViewById(R.id.iv_dg_coach);
        cancelTv = findViewById(R.id.mib_dg_coach_cancel);
        downloadTv = findViewById(R.id.mib_dg_coach_download);

        GlideUtils.loadImage(mContext, SpCon.user().getCoachUrl(), qrIv);

        cancelTv.setMyIbClickListener(view -> dismiss());
        downloadTv.setMyIbClickListener(view -> {

            PermissionsUtil.requestPermission(mContext,
                    new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            // The drawing cache holds the view's current rendering, so the saved
                            // image is whatever is on screen at the moment of the tap. The
                            // millisecond suffix gives each save a different file name.
                            qrIv.setDrawingCacheEnabled(true);
                            qrIv.buildDrawingCache();
                            Bitmap bitmap = qrIv.getDrawingCache();
                            Utils.saveMyBitmap("splan_coach_qr" + System.currentTimeMillis(), bitmap, onSaveListener);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                            // On denial, nothing is saved and the same failure message is shown.
                            ToastUtils.show(mContext, mContext.getString(R.string.save_fail));
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
    }

    OnSaveListener onSaveListener = new OnSaveListener() {
        @Override
        public void onSucceed(String path) {
            // Looper.prepare gives the calling thread a message queue so the toast can be created
            // there. Looper.loop then runs that queue so the toast appears, and it does not return
            // until the looper is quit.
            Looper.prepare();
            ToastUtils.show(mContext, mContext.getString(R.string.save_success));
            Looper.loop();
        }

        @Override
        public void onFinish(String path) {
            Looper.prepare();
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(String msg) {

        }
    };
}
