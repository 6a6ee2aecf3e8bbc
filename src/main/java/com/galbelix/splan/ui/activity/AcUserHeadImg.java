/*
 * Shows the user's current head picture and lets them replace it. A bottom dialog opens a camera
 * or album screen, and a "finish" event from AcPhotoManage delivers the cropped bitmap. The bitmap
 * is shown at once and saved compressed under a timestamp name, and the save listener's onFinish
 * starts the upload chain: fetch and cache an upload token, put the file to the upload host, send
 * the returned key to the server, cache the returned profile fields and delete the local file. The
 * uploading flag is set at the token request and cleared on each success or error branch, and it
 * drives the two-press back behaviour in finish, while isCancelled is polled by the upload SDK.
 */
package com.galbelix.splan.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import butterknife.BindView;

import com.galbelix.splan.AppConfig;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.bean.NameHeadBean;
import com.galbelix.splan.bean.UploadTokenBean;
import com.galbelix.splan.coustom.view.MyImageButton;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.clip.ClipView;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.ui.dialog.DgBottom;
import com.galbelix.splan.ui.fragment.FmMine;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.GlideUtils;
import com.galbelix.splan.utils.OnSaveListener;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AcUserHeadImg extends AcUiBase {

    @BindView(R.id.mib_user_headimg_back) MyImageButton backMib;
    @BindView(R.id.mib_user_headimg_more) MyImageButton moreMib;
    @BindView(R.id.iv_user_headimage) ImageView headImageIv;
    /**
     * Set on each accepted bitmap event, then read later by uploadFile and by its success callback
     * to rebuild the same local path.
     */
    private String imgName;//保存图片名字
    /**
     * True from the token request until a success or failure branch of the upload chain clears it;
     * finish reads it to decide whether to warn instead of closing.
     */
    boolean uploading = false;
    /**
     * Set only by cancelUpload and handed to the upload SDK through the cancellation signal in
     * uploadFile; nothing here sets it back to false.
     */
    boolean isCancelled = false;
    /**
     * Only onFinish acts: once the compressed bitmap has been written it starts the upload. Start,
     * success and failure do nothing, so a failed save starts no upload and shows no message.
     */
    OnSaveListener saveListener = new OnSaveListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSucceed(String path) {

        }

        @Override
        public void onFinish(String path) {
            uploadHeadImg();
        }

        @Override
        public void onFailure(String msg) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_headimg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // A non-empty cached URL is loaded through Glide; an empty one falls back to the bundled
        // default head picture.
        String userHeadimageurl = SpCon.user().getUserHeadimageurl();
        if (!Cnv.emptys(userHeadimageurl)) {
            GlideUtils.loadHead(this, userHeadimageurl, headImageIv);
        } else {
            headImageIv.setImageResource(R.mipmap.ic_head_pic);
        }

        backMib.setMyIbClickListener(view -> finish());
        moreMib.setMyIbClickListener(view -> takePhoto());//选择照片

        // Static shared value, so the 1:1 crop shape set here stays in effect after this screen
        // closes.
        AppConfig.CLIP_RECT_TYPE = ClipView.ClipRectType.RATIO_1_1;
        // Registered so onEvent receives the cropped bitmap; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Touching outside does not close this dialog. The take and album choices each dismiss it
     * before launching their screen, and cancel only dismisses it.
     */
    private void takePhoto() {
        DgBottom dgBottom = new DgBottom(this, R.layout.dg_sport_share_picture);
        dgBottom.setCanceledOnTouchOutside(false);
        dgBottom.show();
        MyTextView takeMtv = dgBottom.getView().findViewById(R.id.mtv_dg_sport_share_picture_take);
        takeMtv.setMyIbClickListener(view -> {
            dgBottom.dismiss();
            launch(AcTakePhoto.class);
        });
        MyTextView clubMtv = dgBottom.getView().findViewById(R.id.mtv_dg_sport_share_picture_club);
        clubMtv.setMyIbClickListener(view -> {
            dgBottom.dismiss();
            launch(AcPictureAlbum.class);
        });
        MyTextView cancelMtv = dgBottom.getView().findViewById(R.id.mtv_dg_sport_share_picture_cancel);
        cancelMtv.setMyIbClickListener(view -> dgBottom.dismiss());
    }

    @Subscribe
    public void onEvent(EventBean eventBean) {
        // Only "finish" events from "AcPhotoManage" are handled. getAction and getFrom must be
        // non-null, because equals is called on their results.
        if (eventBean != null && eventBean.getAction().equals("finish") && eventBean.getFrom().equals("AcPhotoManage")) {
            Bitmap bitmap = eventBean.getBitmap();
            if (bitmap != null) {
                headImageIv.setImageBitmap(bitmap);
                // Current epoch milliseconds as text; for example, a time of 1000 gives the name
                // "1000" and later the file 1000.png.
                imgName = System.currentTimeMillis() + "";
                Utils.saveHeadCompressBitmap(imgName, bitmap, saveListener);
            }
        }
    }

    /**
     * The token and its expiry are cached in user preferences before uploadFile runs, because
     * uploadFile reads the token back from that cache, not from the bean.
     */
    private void uploadHeadImg() {
        uploading = true;
        RequestUtils.getUploadtoken(this, new BaseObserver<UploadTokenBean>() {
            @Override
            public void onSuccessBean(UploadTokenBean bean) {
                String uploadToken = bean.getUpload_token();
                int expire = bean.getExpire();
                SpCon.user().cacheUpLoadToken(uploadToken);
                SpCon.user().cacheUpLoadTokenTime(expire);
                uploadFile();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                uploading = false;
                ToastUtils.show(AcUserHeadImg.this, getString(R.string.save_headimage_fail));
            }
        });
    }

    private void uploadFile() {
        String filePath = Environment.getExternalStorageDirectory().getPath();
        // Must match the path rebuilt below for deletion. With imgName "123" this is
        // DCIM/Camera/123.png under external storage.
        File file = new File(filePath + "/DCIM/Camera/" + imgName + ".png");
        String fileName = file.getName();// 待上传的本地图片文件名
        // The stored upload directory is prefixed as is, with no separator added; dir "u/" and
        // file "123.png" give key "u/123.png".
        String uploadKey = SpCon.user().getUserUpLoadDir() + fileName;// 上传到云端,保存的文件名称
        String upLoadToken = SpCon.user().getUpLoadToken();

        // The picture store is the backend's host; the SDK's zone query goes there too, and it keeps no upload logs
        com.qiniu.android.collect.Config.preQueryHost = AppConfig.Config.UPLOAD_HOST;
        com.qiniu.android.collect.Config.isRecord = false;
        // Uploads go to the single fixed upload host, and Utils.isHttps decides the scheme.
        Configuration config = new Configuration.Builder()
                .zone(new FixedZone(new String[]{AppConfig.Config.UPLOAD_HOST}))
                .useHttps(Utils.isHttps())               // 是否使用https请求
                .build();
        // A new manager is built on each call, using the configuration above.
        UploadManager uploadManager = new UploadManager(config);

        uploadManager.put(file, uploadKey, upLoadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On an OK response, the key is sent to the server as the new head
                        // picture. Any other response shows the failure message and clears
                        // uploading.
                        if (info.isOK()) {
                            RequestUtils.saveHeadImgUrl(AcUserHeadImg.this, key, new MyObserver<NameHeadBean>(AcUserHeadImg.this, false) {
                                @Override
                                public void onSuccessData(NameHeadBean bean) {
                                    super.onSuccessData(bean);
                                    //设置缓存信息，用于缓存读取
                                    SpCon.user().cacheUserNickname(bean.getNickname());
                                    // The cached URL and upload directory are replaced by the
                                    // server's values, so the next upload builds its key from the
                                    // returned directory.
                                    SpCon.user().cacheUserHeadimageurl(bean.getHeadimgurl());
                                    SpCon.user().cacheUserUpLoadDir(bean.getUpload_dir());

                                    ToastUtils.show(AcUserHeadImg.this, getString(R.string.save_headimage_success));
                                    // Static flag on FmMine marking that the user info has
                                    // changed.
                                    FmMine.USERINFO_CHANGE = true;
                                    uploading = false;
                                    //删除照片
                                    String deletePath = filePath + "/DCIM/Camera/" + imgName + ".png";
                                    // The local file is deleted only after the server has accepted
                                    // the new URL, so every failure branch leaves it on disk.
                                    Utils.delete(deletePath);
                                }

                                @Override
                                public void doOnError(BaseException e) {
                                    super.doOnError(e);
                                    ToastUtils.show(AcUserHeadImg.this, getString(R.string.save_headimage_fail));
                                    uploading = false;
                                }
                            });
                        } else {
                            ToastUtils.show(AcUserHeadImg.this, getString(R.string.save_headimage_fail));
                            uploading = false;
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {
                            }
                        }, new UpCancellationSignal() {
                    public boolean isCancelled() {
                        // Polled by the SDK while the upload runs; once this returns true, the
                        // transfer stops.
                        return isCancelled;
                    }
                }, null));
    }

    private void cancelUpload() {
        // Called only from finish, on the second back press during an upload.
        isCancelled = true;
    }

    /**
     * True only for 2000 ms after a back press made during an upload.
     */
    private boolean mIsEnableFinish = false;

    @Override
    public void finish() {
        // During an upload the first back press only warns. A second press within 2000 ms cancels
        // the upload and closes the screen.
        if (uploading) {
            if (!mIsEnableFinish) {
                mIsEnableFinish = true;
                // Timeline: a press at 0 ms warns, a press at 1500 ms cancels and closes, and a
                // press at 2500 ms would warn again because the flag has been reset.
                staticHandler().postDelayed(() -> mIsEnableFinish = false, 2000);
                ToastUtils.show(this, getString(R.string.save_headimage_uploading));
            } else {
                cancelUpload();
                super.finish();
            }
        } else {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

}
