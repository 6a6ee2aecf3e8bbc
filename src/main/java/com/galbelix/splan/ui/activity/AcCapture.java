/*
 * Scans QR codes through the camera preview and routes each decoded text by its redirect_uri and d
 * parameters. Rejected texts show a toast and close the screen after 500 ms. Texts with a token
 * start an oauth check request, and the others open a login confirmation screen or post an event.
 * onResume builds the CameraManager and either opens the camera at once or waits for
 * surfaceCreated, tracked by hasSurface; initCamera then creates the decode handler and a
 * repeating autofocus Timer, and onPause tears these down. Images picked with request code 10 are
 * decoded and fed to the same handleDecode.
 */
package com.galbelix.splan.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.zxing.Result;
import com.galbelix.splan.AppConfig;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.coustom.view.zxingview.CaptureActivityHandlerChild;
import com.galbelix.splan.coustom.view.zxingview.ViewFinderView;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.network.http.BaseResponse;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.ToastUtils;
import com.galbelix.splan.utils.permission.PermissionListener;
import com.galbelix.splan.utils.permission.PermissionsUtil;
import com.yzq.zxinglibrary.android.BeepManager;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.android.InactivityTimer;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.camera.AutoFocusManager;
import com.yzq.zxinglibrary.camera.CameraManager;
import com.yzq.zxinglibrary.decode.DecodeImgCallback;
import com.yzq.zxinglibrary.decode.DecodeImgThread;
import com.yzq.zxinglibrary.decode.ImageUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * desc   : custom zxing view
 */

public class AcCapture extends CaptureActivity implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = AcCapture.class.getSimpleName();

    /**
     * Created anew in each onResume and given to the viewfinder there, then to the decode handler
     * in initCamera.
     */
    private CameraManager cameraManager;
    /**
     * Null whenever the camera isn't running: cleared in onResume and onPause, and built in
     * initCamera only while null.
     */
    private CaptureActivityHandlerChild handler;
    /**
     * Filled in onCreate from the "zxingConfig" extra, or a default ZxingConfig when the extra is
     * absent or unreadable; read by the viewfinder, the beep settings and the CameraManager.
     */
    public ZxingConfig config;

    private SurfaceView previewView;
    private ViewFinderView viewfinderView;
    private TextView scanTv;
    private ImageView backIv;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private SurfaceHolder surfaceHolder;
    /**
     * Repeating autofocus timer; non-null only from initCamera until the back icon, onPause or
     * onDestroy cancels it.
     */
    private Timer mTimer;

    static {
        // Lets AppCompat inflate vector drawables from resources; set once when the class loads,
        // before any view of this screen is built.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public ViewFinderView getViewFinderView() {
        return viewfinderView;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持亮屏
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        setContentView(R.layout.activity_zxing_capture);

        // getExtras() returns null when the intent has no extras, and the cast fails for another
        // type; either exception is swallowed so the default below is used.
        try {
            config = (ZxingConfig) getIntent().getExtras().get("zxingConfig");
        } catch (Exception e) {
        }
        // config must be set before initView runs, because initView passes it to the viewfinder.
        if (null == config) {
            config = new ZxingConfig();
        }

        //view初始化
        initView();

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        // Beep and vibration on a successful decode follow the two config flags.
        beepManager.setPlayBeep(config.isPlayBeep());
        beepManager.setVibrate(config.isShake());

    }


    private void initView() {
        previewView = findViewById(R.id.preview_view);
        previewView.setOnClickListener(this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        viewfinderView.setZxingConfig(config);
        scanTv = findViewById(R.id.tv_zxing_capture);
        backIv = findViewById(R.id.iv_capture_back);
        // The back icon cancels the autofocus timer before finishing, so no further autofocus task
        // is scheduled after the screen closes.
        backIv.setOnClickListener(v -> {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            finish();
        });

    }

    /**
     * Validates the text, pulls out redirect_uri (opType), d and tk, and dispatches on them; each
     * branch ends by calling finish(), the rejection branches after 500 ms. onActivityResult also
     * calls it for picked images.
     */
    @Override
    public void handleDecode(Result result) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        //校验
        String resultString = result.getText();
        // The text must contain both the fixed host marker and "redirect_uri"; otherwise the toast
        // shows and the screen closes half a second later.
        if (!resultString.contains("vendor.example") || !resultString.contains("redirect_uri")) {
            ToastUtils.show(this, getString(R.string.fail_to_identify));
            new Handler().postDelayed(this::finish, 500);
            return;
        }
        //提取redirect_uri
        int opStart = resultString.indexOf("redirect_uri=") + 13;
        // opType runs from after "redirect_uri=" (13 chars) to the next '&' or the end, so
        // "redirect_uri=yactlist&d=ModelY" gives "yactlist".
        int opEnd = resultString.indexOf("&", opStart);
        String opType = resultString.substring(opStart, opEnd >= 0 ? opEnd : resultString.length());
        //提取d
        int dStart = resultString.indexOf("&d=") + 3;
        // d runs from just after "&d=" to the next '&' or the end of the text, so "&d=ModelY&tk=ab"
        // gives "ModelY". Without "&d=" the text near its start is read, which is not ModelY.
        int dEnd = resultString.indexOf("&", dStart);
        String d = resultString.substring(dStart, dEnd >= 0 ? dEnd : resultString.length());
        // Only the login type may skip the d check: any other opType is rejected unless d is
        // exactly "ModelY".
        if (!opType.equals("suilogin") && !d.equals("ModelY")) {
            ToastUtils.show(this, getString(R.string.scan_model_verify_notice));
            new Handler().postDelayed(this::finish, 500);
            return;
        }
        // Any occurrence of "tk" picks the token branch; the token is everything after "tk=", so
        // it must be the last parameter, as in "&tk=ab" giving "ab".
        if (resultString.contains("tk")) {
            //生成处理
            String token = resultString.substring(resultString.indexOf("tk=") + 3);
            // finish() follows right after the request starts, without waiting for its reply; an
            // opType outside these four makes no request.
            switch (opType) {
                case "sportshare":
                    // The id runs from after "sportid=" to the last '&' in the text, so
                    // "...&sportid=42&tk=ab" gives "42"; without "sportid" no request is made.
                    if (resultString.contains("sportid")) oauthCheck(1, opType, token, d, resultString.substring(resultString.indexOf("sportid=") + 8, resultString.lastIndexOf("&")));
                    break;
                case "shareplantrain":
                    // The date follows the same rule and ends at the last '&', normally the one
                    // before "tk=".
                    oauthCheck(2, opType, token, d, resultString.substring(resultString.indexOf("date=") + 5, resultString.lastIndexOf("&")));
                    break;
                case "yactlist":
                    oauthCheck(0, opType, token, d, "");
                    break;
                case "yactsetup":
                    // act_id goes through Integer.parseInt in oauthCheck, so it must be a decimal
                    // integer, such as "7" in "act_id=7&tk=ab".
                    oauthCheck(3, opType, token, d, resultString.substring(resultString.indexOf("act_id=") + 7, resultString.lastIndexOf("&")));
                    break;
                default:
                    break;
            }
            //授权
            finish();
        } else {
            //登录授权
            switch (opType) {
                // Without a token only these two types act; any other opType just closes the
                // screen.
                case "suilogin":
                    Intent intent = new Intent(this, AcSuiLoginSure.class);
                    // device is everything after "device=" up to the end of the text, passed to
                    // the login confirmation screen.
                    String device = resultString.substring(resultString.indexOf("device=") + 7, resultString.length());
                    intent.putExtra(AppConfig.SCAN_DEVICE, device);
                    startActivity(intent);
                    break;
                case "planpage":
                    // The plan page needs no token; only an event is posted before the screen
                    // closes.
                    EventBus.getDefault().post(new EventBean("switch_to_plan", "AcCapture", "FmHomePage"));
                    break;
            }
            finish();
        }
    }

    //tag: 0 yact list  1 sport-share  2 day plan share  3 yact setup
    private void oauthCheck(int tag, String opType, String token, String d, String id) {
        // tag picks the follow-up once the server accepts opType, token and d; on error only the
        // server message is shown.
        RequestUtils.getOauthCheck(this, opType, token, d, new BaseObserver<Object>() {
            @Override
            public void onSuccess(BaseResponse<Object> baseResponse) {
                super.onSuccess(baseResponse);
                // Values outside 0 to 3 match no case, so a successful check then does nothing.
                switch (tag) {
                    case 0:
                        //切到生成界面
                        EventBus.getDefault().post(new EventBean("switch_to_action", TAG, "AcHome"));
                        break;
                    case 1:
                        //调起动作单个分享
                        AcSportSingleShare.launch(AcCapture.this, id);
                        break;
                    case 2:
                        //每日计划分享
                        AcDayPlanShare.launch(AcCapture.this, id);
                        break;
                    case 3:
                        //切到报名设置界面
                        EventBus.getDefault().post(new EventBean("to_length_set", Integer.parseInt(id), "AcHome"));
                }
            }

            @Override
            public void doOnError(BaseException baseException) {
                super.doOnError(baseException);
                ToastUtils.show(AcCapture.this, baseException.getMsg());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // CameraManager must be initialized here, not in onCreate(). This is
        // necessary because we don't
        // want to open the camera driver and measure the screen size if we're
        // going to show the help on
        // first launch. That led to bugs where the scanning rectangle was the
        // wrong size and partially
        // off screen.
        cameraManager = new CameraManager(getApplication(), config);

        // The viewfinder gets the new manager on each resume, since the previous one was replaced
        // above.
        viewfinderView.setCameraManager(cameraManager);

        // initCamera builds a handler only when this is null, so clearing it makes the next camera
        // start create a fresh one.
        handler = null;

        surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();

        inactivityTimer.onResume();
    }

    /**
     * Opens the camera on the given surface, creates the decode handler, places the hint text
     * under the scan frame and starts autofocus.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Returns early when the driver is already open, which also skips the layout and timer
        // set-up below.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (handler == null) {
                handler = new CaptureActivityHandlerChild(this, cameraManager);
            }
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            // After either failure the method goes on to the layout and timer steps below.
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            // Barcode Scanner has seen crashes in the wild of this variety:
            // java.?lang.?RuntimeException: Fail to connect to camera service
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
        Rect frameRect = cameraManager.getFramingRectInPreview();
        if (frameRect != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanTv.getLayoutParams();
            // Top margin = screen width + (frame top - 40) + 84 dp; e.g. width 1080, top 200 and
            // 84 dp at 252 px give 1080 + 160 + 252 = 1492 px.
            params.topMargin = ScreenUtils.getScreenWidth(this) + (frameRect.top - 40) + ScreenUtils.dp2px(84);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            scanTv.setLayoutParams(params);
        }

        // Autofocus starts at once and repeats every 2000 ms on the Timer's own thread; the timer
        // is cancelled by the back icon, in onPause (the next initCamera starts a new one) and in
        // onDestroy.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The null check skips autofocus on any tick when no camera is held.
                if (cameraManager.getCamera() != null) {
                    cameraManager.getCamera().autoFocus(new AutoFocusManager(cameraManager.getCamera()));
                }
            }
        }, 0, 2000);

    }

    /**
     * Asks for the camera permission; only a denial closes the screen, and a grant does nothing
     * here.
     */
    private void displayFrameworkBugMessageAndExit() {

        PermissionsUtil.requestPermission(this, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {

            }

            @Override
            public void permissionDenied(String[] permissions) {
                finish();
            }
        }, Manifest.permission.CAMERA);

    }

    /**
     * Stops the decode handler, inactivity timer, beep and autofocus timer before closing the
     * camera driver.
     */
    @Override
    protected void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        cameraManager.closeDriver();
        // The callback was added in onResume only when no surface existed, so it is removed in
        // that same case.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled here as well; the null check skips this when onPause already
        // cleared it.
        inactivityTimer.shutdown();
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard makes initCamera run once per surface even if this callback fires again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resetting this makes the next onResume wait for surfaceCreated instead of opening the
        // camera at once.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 with RESULT_OK carries a picked image's Uri, which is turned into a file
        // path for decoding.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String path = ImageUtil.getImageAbsolutePath(AcCapture.this, uri);
                DecodeImgThread decodeImgThread = new DecodeImgThread(path, new DecodeImgCallback() {
                    @Override
                    public void onImageDecodeSuccess(Result result) {
                        handleDecode(result);
                    }

                    @Override
                    public void onImageDecodeFailed() {
                        ToastUtils.show(AcCapture.this, getString(R.string.fail_to_identify));
                    }
                });
                // run() is called directly, so decoding happens on this thread and the callbacks,
                // including handleDecode, run before this method returns.
                decodeImgThread.run();
            }
        }
    }
}
