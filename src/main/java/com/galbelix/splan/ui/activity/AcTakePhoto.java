/*
 * Takes a photo with the android.hardware.Camera API. onResume opens camera 0 once the camera and
 * storage permissions are granted, and onPause releases it. Tapping the preview focuses on that
 * spot, and the switch button flips between front and back. The shutter writes the JPEG bytes to a
 * file under DCIM/Camera, sets its EXIF orientation, then decodes, rotates, sometimes mirrors and
 * re-saves the image through Utils.saveMyBitmap. With tag 0 the result opens AcPhotoManage;
 * otherwise a finish/retake bar appears, and finish returns the path and choice lists to the
 * caller.
 */
package com.galbelix.splan.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.camera.CameraPreview;
import com.galbelix.splan.ui.dialog.DgLoading;
import com.galbelix.splan.utils.OnSaveListener;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.Utils;
import com.galbelix.splan.utils.permission.PermissionListener;
import com.galbelix.splan.utils.permission.PermissionsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AcTakePhoto extends AcUiBase {

    /**
     * Sent as the "from" extra when the photo is handed to AcPhotoManage.
     */
    private String TAG = "AcTakePhoto";
    @BindView(R.id.fl_take_photo_view)
    FrameLayout mPreviewLayout;//显示camera中图像的区域
    @BindView(R.id.iv_take_photo)
    ImageView takePhotoIv;
    @BindView(R.id.iv_take_photo_back)
    ImageView backMib;
    @BindView(R.id.iv_take_photo_turn_away)
    ImageView turnAwayCameraMib;
    @BindView(R.id.rl_take_photo_bottom)
    RelativeLayout bottomRl;
    @BindView(R.id.mtv_take_photo_finish)
    MyTextView finishTv;
    @BindView(R.id.mtv_take_photo_retake)
    MyTextView retakeTv;
    /**
     * Set for each shot. Finish appends it to the result, and retake deletes that file.
     */
    private String mFilePath;
    private CameraPreview preview;
    /**
     * Which side mCamera faces; setCamera reads and flips it, and the shutter callback uses it to
     * fetch that camera's info.
     */
    boolean isBackCamera = true;
    private Camera mCamera;//视频流
    private DgLoading loading;
    /**
     * Tag 0 sends the saved photo to AcPhotoManage; any other value shows the confirm bar and
     * returns a result. launch also uses it as the request code.
     */
    private int tag = 0;
    private List<String> imgUrls;
    private List<Integer> chosePos;
    String name;
    private boolean takeFinished = false;


    /**
     * The lists must be ArrayList instances, because init reads them back as array-list extras. An
     * activity gets them back, with the confirmed photo added, in onActivityResult with the tag as
     * request code.
     */
    public static void launch(Context context, List<String> paths, List<Integer> chosePos, int tag) {
        if (context != null) {
            Intent intent = new Intent(context, AcTakePhoto.class);
            intent.putExtra("tag", tag);
            intent.putExtra("paths", (Serializable) paths);
            intent.putExtra("chose_pos", (Serializable) chosePos);
            // A context that is not an Activity cannot receive a result, so the screen is then
            // started plainly.
            if (context instanceof Activity) ((Activity) context).startActivityForResult(intent, tag);
            else context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_photo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                //获取Camera实例
                mCamera = Camera.open(0);//默认后置摄像头
                //初始化
                preview = new CameraPreview(AcTakePhoto.this, mCamera);
                mPreviewLayout.addView(preview);
                // Camera 0 was just opened, so isBackCamera is reset to mark the back side as
                // current.
                isBackCamera = true;
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                finish();
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        tag = getIntent().getIntExtra("tag", 0);
        // Null when the screen was started without lists; the finish handler creates them then.
        imgUrls = getIntent().getStringArrayListExtra("paths");
        chosePos = getIntent().getIntegerArrayListExtra("chose_pos");
        loading = new DgLoading(this);
        loading.setCanceledOnTouchOutside(false);
        takePhotoIv.setOnClickListener(v -> {
            // The third argument is the JPEG callback, so mPictureCallback receives the compressed
            // image bytes.
            mCamera.takePicture(null, null, mPictureCallback);
        });


        // 0: 切换前后摄像头
        turnAwayCameraMib.setOnClickListener(v -> setCamera(0));

        backMib.setOnClickListener(v -> finish());

        finishTv.setMyIbClickListener(v -> {
            // Creates both lists when the screen was started without them. Each confirmed photo
            // appends its path together with choice flag 1, and both lists go back as the result.
            if (imgUrls == null) {
                imgUrls = new ArrayList<>();
                chosePos = new ArrayList<>();
            }
            imgUrls.add(mFilePath);
            chosePos.add(1);
            // The lists go back under the same keys launch used, so the caller reads them the same
            // way.
            setResult(RESULT_OK, new Intent().putExtra("paths", (Serializable) imgUrls).putExtra("chose_pos", (Serializable) chosePos));
            finish();
        });

        retakeTv.setMyIbClickListener(v -> {
            takeFinished = false;
            bottomRl.setVisibility(View.GONE);
            takePhotoIv.setVisibility(View.VISIBLE);
            // Retake hides the bar, brings back the shutter and reopens the same-side camera
            // through setCamera(1).
            mCamera.startPreview();
            // 1: 重拍，重新打开当前摄像头
            setCamera(1);
            // Deleting the rejected file is handed to staticPost rather than done in the click
            // itself.
            staticPost(() -> Utils.delete(mFilePath));
        });

        EventBus.getDefault().register(this);

        // The touch listener is set once, but it reads preview and mCamera at each touch, so it
        // follows camera switches.
        cameraAutoFocus();
    }

    /**
     * The current camera and its preview are released first, because Camera.open throws if the
     * camera is still held. Type 0 flips the side, and any other value reopens the side in use.
     */
    private void setCamera(int type) {
        if (mCamera != null) {
            //关闭当前摄像头实例并销毁资源
            mPreviewLayout.removeView(preview);
            preview = null;
            mCamera.release();
            mCamera = null;
        }
        if (type == 0){
            if (isBackCamera) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                preview = new CameraPreview(AcTakePhoto.this, mCamera);
                mPreviewLayout.addView(preview);
                isBackCamera = false;
            } else {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                preview = new CameraPreview(AcTakePhoto.this, mCamera);
                mPreviewLayout.addView(preview);
                isBackCamera = true;
            }
        } else {
            if (isBackCamera) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
                preview = new CameraPreview(AcTakePhoto.this, mCamera);
                mPreviewLayout.addView(preview);
            } else {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                preview = new CameraPreview(AcTakePhoto.this, mCamera);
                mPreviewLayout.addView(preview);
            }
        }
    }

    @Subscribe
    public void onEvent(EventBean bean) {
        if (bean != null) {
            if (bean.getFrom().equals("AcPhotoManage") && bean.getAction().equals("finish")) {
                finish();
            }
        }
    }


    /**
     * Stops the preview and shows the loading dialog. It then writes the bytes, sets EXIF,
     * decodes, rotates, possibly mirrors, and hands the bitmap to saveMyBitmap, whose listener
     * goes on from there.
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            mCamera.stopPreview();
            loading.show();

            //保存图片到sdcard

            String srcPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            int angle = 0;
            // A millisecond timestamp, so each shot gets a new file name; the same name is passed
            // to saveMyBitmap.
            name = System.currentTimeMillis() + "";
            mFilePath = srcPath + "/DCIM/Camera/" + name + ".png";  //第一个是sd卡的地址，第二个地址是系统定义的照片保存路径
            File file = new File(mFilePath);

            try {

                FileOutputStream fos = new FileOutputStream(file);

                Message msg = new Message();
                // The file's path travels to Utils.handler as the message's obj.
                msg.obj = file.getPath();
                Utils.handler.sendMessage(msg);

                fos.write(data);

                fos.close();


                //读取图片的旋转角度
                ExifInterface exifInterface = new ExifInterface(mFilePath);

                Camera.CameraInfo info = new Camera.CameraInfo();

                Camera.getCameraInfo(isBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT, info);

                boolean useSensorOrientation;

                // For "samsung" or "Xiaomi" the sensor orientation is used as is. Any other make
                // (or none) subtracts 90, so a sensor orientation of 90 gives 0 and 270 gives
                // 180.
                useSensorOrientation = "samsung".equals(exifInterface.getAttribute(ExifInterface.TAG_MAKE)) || "Xiaomi".equals(exifInterface.getAttribute(ExifInterface.TAG_MAKE));

                angle = useSensorOrientation ? info.orientation : (info.orientation - 90);

                //修改图片显示方向。
                exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, angle + "");
                exifInterface.saveAttributes();

                // In ExifInterface, ROTATE_90 is 6 and ROTATE_270 is 8, so these two values become
                // 90 and 270; any other value is taken as degrees.
                if (angle == ExifInterface.ORIENTATION_ROTATE_270) {
                    angle = 270;
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_90) {
                    angle = 90;
                }

                // Decoded down against a 720 by 1280 bound to limit the memory used for a
                // full-size photo.
                bitmap = Utils.decodeSampledBitmap(mFilePath, 720, 1280);
                bitmap = Utils.rotateBitmap(bitmap, angle);
                Matrix matrix = new Matrix();
                // Example: a sensor orientation of 270 on an unlisted make gives 180, so the image
                // is turned 180 degrees and flipped left to right.
                if (angle == 180 || angle == 270){
                    matrix.postScale(-1, 1);
                }
                // When no flip applies the matrix is the identity, so this only copies at the same
                // size.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                Utils.saveMyBitmap(name, bitmap, onSaveListener);

            } catch (IOException e) {
                e.printStackTrace();
                // Nothing was saved: the dialog closes and the preview runs again for another try.
                loading.dismiss();
                mCamera.startPreview();
                ToastUtils.show(AcTakePhoto.this, getString(R.string.save_fail));
            }
        }
    };
    /**
     * Shared between the picture callback that fills it and the save listener that recycles it.
     */
    Bitmap bitmap = null;

    OnSaveListener onSaveListener = new OnSaveListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSucceed(String result) {
            loading.dismiss();
            // Recycled once the saved file exists, freeing the pixels right away.
            bitmap.recycle();
            if (tag == 0) {
                // This screen stays open under AcPhotoManage and closes when that screen posts its
                // "finish" event.
                Intent intent = new Intent(AcTakePhoto.this, AcPhotoManage.class);
                intent.putExtra("img_path", mFilePath);
                intent.putExtra("from", TAG);
                startActivity(intent);
            } else {
                // Posting through the view runs the bar switch on the main thread, where view
                // changes must happen.
                takePhotoIv.post(() -> {
                    takePhotoIv.setVisibility(View.GONE);
                    bottomRl.setVisibility(View.VISIBLE);
                });
            }
        }

        @Override
        public void onFailure(String result) {

        }

        @Override
        public void onFinish(String result) {

        }
    };




    //设置手动对焦区域大小
    private void cameraAutoFocus() {
        mPreviewLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Maps the touch to the camera's -1000..1000 area space: x 540 on a 1080-wide
                // preview gives 0, and x 0 gives -1000.
                int focusX = (int) ((motionEvent.getX() / preview.getWidth()) * 2000) - 1000;
                int focusY = (int) ((motionEvent.getY() / preview.getHeight()) * 2000) - 1000;
                /**
                 * 这里其实应该根据触摸屏幕的压力大小来设置这个区域的大小
                 * 简单处理 ：我这里是根据手指所在位置设置一个200*200的区域
                 */
                Rect rect = new Rect();
                // A 200 by 200 box around the touch, clipped to the range: at focusX -1000 it
                // spans -1000 to -900.
                rect.left = Math.max(focusX - 100, -1000);
                rect.top = Math.max(focusY - 100, -1000);
                rect.right = Math.min(focusX + 100, 1000);
                rect.bottom = Math.min(focusY + 100, 1000);
                // Weight 1000 is the highest a Camera.Area accepts.
                Camera.Area area = new Camera.Area(rect, 1000);

                List<Camera.Area> areaList = new ArrayList<>();
                List<Camera.Area> meteringAreas = new ArrayList<>();
                Camera.Parameters parameters = mCamera.getParameters();
                // The area goes into both lists only when the device supports metering areas;
                // otherwise both lists stay empty.
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    areaList.add(area);
                    meteringAreas.add(area);
                }
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setFocusAreas(meteringAreas);
                parameters.setMeteringAreas(areaList);

                // Focus errors are swallowed, so a failed tap just leaves the focus as it was.
                try {
                    /**
                     * 在自动聚焦之前先取消上次的聚焦
                     */
                    mCamera.cancelAutoFocus();
                    mCamera.setParameters(parameters);
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {

                        }
                    });
                } catch (Exception e) {
                }
                // The touch is not consumed, so the layout's other touch handling still runs.
                return false;
            }
        });
    }




    /**
     * The camera and its preview are released while the screen is away; onResume opens camera 0
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while the screen is away; onResume opens it again.
        if (mCamera != null) {
            mPreviewLayout.removeView(preview);
            preview = null;
            mCamera.release();
            mCamera = null;
        }
    }

    //硬件释放
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if it is still held and ends the EventBus registration made in init.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        EventBus.getDefault().unregister(this);

    }

}
