/*
 * Walks the profile screens against the stub server: nickname editing, avatar upload, the camera
 * screen's lifecycle and failed save, the bottom picker sheet, and cropping from camera and album.
 * Screens pass work on in two ways. One is startActivity intents that Robolectric records, which
 * the tests build into the next activity. The other is EventBean posts with action finish on the
 * default EventBus. Static state such as FmMine.USERINFO_CHANGE, AppConfig.CLIP_RECT_TYPE and
 * EventBus registrations outlives a test, so the tests clear the flag and unregister the
 * subscribers they leave behind. Camera and storage come from ShadowCamera, granted permissions
 * and blank images made with ImageIO.
 */
package com.galbelix.splan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.AppConfig;
import com.galbelix.splan.R;
import com.galbelix.splan.TestApp;
import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.bean.User;
import com.galbelix.splan.coustom.view.camera.CameraPreview;
import com.galbelix.splan.coustom.view.clip.ClipView;
import com.galbelix.splan.dbsp.SpCon;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseObserver;
import com.galbelix.splan.ui.dialog.DgBottom;
import com.galbelix.splan.ui.fragment.FmMine;
import com.galbelix.splan.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** J11 pick and crop a picture, J20 nickname, J21 avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Its shadow records started activities and holds the granted permissions used throughout.
     */
    private final BaseApplication app = BaseApplication.ins();

    /** Signs in and caches the user as AcHome does. */
    private void signInWithUser(String phone) {
        // The assessed sign-in stores the token; the profile fetched next is cached before any
        // profile screen opens, so those screens have a stored user to start from.
        TestApp.signInAssessed(phone);
        User[] user = {null};
        RequestUtils.getUserMain(null, new BaseObserver<User>() {
            @Override
            public void onSuccessBean(User bean) {
                user[0] = bean;
            }
        });
        TestApp.await(() -> user[0] != null);
        SpCon.user().cacheUser(user[0]);
    }

    /**
     * Fails at once if the last started activity is of another type, then builds and sets up the
     * one started, with the recorded intent's extras.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Encodes an all-black RGB image of the given size in the given format; the bytes feed the
     * camera callback and the album files.
     */
    private static byte[] image(String format, int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    public void nicknameLimitUnchangedAndSaved() {
        signInWithUser("13800000031");
        ActivityController<AcMineInfo> infoCtl = Robolectric.buildActivity(AcMineInfo.class, new Intent(app, AcMineInfo.class)).setup();
        infoCtl.get().findViewById(R.id.rl_mine_info_nickname).performClick();
        AcNickname nick = next(AcNickname.class);
        EditText et = nick.findViewById(R.id.et_nickname);
        TextView save = nick.findViewById(R.id.mtv_nickname_save);
        // The field opens holding the current nickname.
        assertEquals("User0031", et.getText().toString());
        et.setText("abcdefghijklmnopqrst");
        // Twenty Latin letters are cut to sixteen.
        assertEquals("abcdefghijklmnop", et.getText().toString());
        // A long paste is cut once, not once more for every character past the limit.
        int[] passes = {0};
        // Counts afterTextChanged calls on the field.
        TextWatcher counter = new TextWatcher() {
            public void beforeTextChanged(CharSequence t, int a, int b, int c) { }
            public void onTextChanged(CharSequence t, int a, int b, int c) { }
            public void afterTextChanged(Editable e) { passes[0]++; }
        };
        et.addTextChangedListener(counter);
        et.setText("abcdefghijklmnopqrstuvwxyz");
        assertEquals("abcdefghijklmnop", et.getText().toString());
        // Two passes: one for the pasted text and one for cutting it to the limit; a cut that set
        // off another cut for every extra character would count more.
        assertEquals(2, passes[0]);
        et.removeTextChangedListener(counter);
        et.setText("跑步跑步跑步跑步跑");
        // Nine CJK characters are cut to eight, so the limit that holds sixteen Latin letters
        // holds only eight CJK ones.
        assertEquals("跑步跑步跑步跑步", et.getText().toString());
        nick.findViewById(R.id.iv_nickname_clear).performClick();
        // Clearing empties the field and disables save.
        assertFalse(save.isEnabled());
        ShadowToast.reset();
        // tap sends real touch events; with save disabled, no toast of any kind appears.
        TestApp.tap(save);
        assertEquals(0, ShadowToast.shownToastCount());

        // Saving the unchanged name still reports success and closes, but leaves the FmMine change
        // flag false.
        et.setText("User0031");
        TestApp.tap(save);
        assertEquals(nick.getString(R.string.save_nickname_success), ShadowToast.getTextOfLatestToast());
        // The screen finishes after a delay of at most 700 ms, run here by moving the main looper
        // clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(nick.isFinishing());
        assertFalse(FmMine.USERINFO_CHANGE);

        // A fresh AcNickname saves a different name; the wait ends once the cached nickname
        // changes, and the change flag must then be set.
        AcNickname again = Robolectric.buildActivity(AcNickname.class, new Intent(app, AcNickname.class)).setup().get();
        ((EditText) again.findViewById(R.id.et_nickname)).setText("Runner 2");
        TestApp.tap(again.findViewById(R.id.mtv_nickname_save));
        TestApp.await(() -> "Runner 2".equals(SpCon.user().getUserNickname()));
        assertTrue(FmMine.USERINFO_CHANGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(again.isFinishing());
        // Pausing and resuming the info screen makes it show the new nickname.
        infoCtl.pause().resume();
        assertEquals("Runner 2", ((TextView) infoCtl.get().findViewById(R.id.tv_mine_info_nickname)).getText().toString());
        // USERINFO_CHANGE is static and would outlive this test, so it is cleared here.
        FmMine.USERINFO_CHANGE = false;
    }

    @Test
    public void avatarUploadsThroughTheStoreAndBackWarnsFirst() throws Exception {
        signInWithUser("13800000032");
        AcMineInfo info = Robolectric.buildActivity(AcMineInfo.class, new Intent(app, AcMineInfo.class)).setup().get();
        // The head screen's more button opens a bottom picker; its take-photo entry closes the
        // sheet and starts AcTakePhoto.
        info.findViewById(R.id.rl_mine_info_head_picture).performClick();
        AcUserHeadImg head = next(AcUserHeadImg.class);
        TestApp.tap(head.findViewById(R.id.mib_user_headimg_more));
        Dialog picker = ShadowDialog.getLatestDialog();
        TestApp.tap(picker.findViewById(R.id.mtv_dg_sport_share_picture_take));
        assertFalse(picker.isShowing());
        assertEquals(AcTakePhoto.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The crop screen's result, as AcPhotoManage posts it.
        EventBus.getDefault().post(new EventBean("finish", "AcPhotoManage", Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)));
        // Waits up to ten seconds of wall-clock time, without idling the main looper, for the crop
        // event to start an upload.
        long end = System.currentTimeMillis() + 10_000;
        while (!head.uploading && System.currentTimeMillis() < end) Thread.sleep(10);
        View back = head.findViewById(R.id.mib_user_headimg_back);
        // Back during an upload only warns with save_headimage_uploading and keeps the screen
        // open.
        TestApp.tap(back);
        assertEquals(head.getString(R.string.save_headimage_uploading), ShadowToast.getTextOfLatestToast());
        assertFalse(head.isFinishing());

        // Success shows its own toast; the stored avatar URL must then point under the app's base
        // path at avatar/.
        TestApp.await(() -> head.getString(R.string.save_headimage_success).equals(ShadowToast.getTextOfLatestToast()));
        String url = SpCon.user().getUserHeadimageurl();
        assertTrue(url, url.startsWith(AppConfig.Config.BASE_PATH + "avatar/"));
        // A plain OkHttp client fetches that URL, showing the stub server now serves non-empty
        // bytes for it.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.isSuccessful() && r.body().bytes().length > 0);
        }
        assertTrue(FmMine.USERINFO_CHANGE);
        FmMine.USERINFO_CHANGE = false;
        // With the upload done, the same back button closes the screen.
        TestApp.tap(back);
        assertTrue(head.isFinishing());
        // The head screen is never destroyed here, so its EventBus registration is removed by
        // hand.
        EventBus.getDefault().unregister(head);
    }

    @Test
    public void cameraFreedWhileAwayFailedWriteRecoversAndFinishReturnsThePhoto() throws Exception {
        // Called for its side effects: the stub server runs and ButterKnife clicks are enabled
        // again.
        TestApp.server();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A single back camera at 90 degrees is registered with ShadowCamera so the screen has one
        // to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Launched for a result from a bare host activity; the request code 1 must come back
        // unchanged on the recorded intent.
        AcTakePhoto.launch(host, new ArrayList<>(), new ArrayList<>(), 1);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        ActivityController<AcTakePhoto> ctl = Robolectric.buildActivity(AcTakePhoto.class, started.intent).setup();
        AcTakePhoto take = ctl.get();
        FrameLayout previewLayout = take.findViewById(R.id.fl_take_photo_view);

        // Away (the crop screen on top) and back: the camera was freed and is opened once more.
        Camera first = ReflectionHelpers.getField(take, "mCamera");
        // Pause then resume, as when the crop screen covers this one and then closes.
        ctl.pause().resume();
        // The camera held before the pause must have been released.
        assertTrue(shadowOf(first).isReleased());
        // Exactly one CameraPreview is left after resuming, so the new preview replaced the old
        // one instead of being added beside it.
        int previews = 0;
        for (int i = 0; i < previewLayout.getChildCount(); i++) if (previewLayout.getChildAt(i) instanceof CameraPreview) previews++;
        assertEquals(1, previews);

        // No camera folder: nothing is written, the dialog closes and the preview runs again.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // File.delete does not remove a directory that still holds files, so its files are deleted
        // first.
        File[] old = folder.listFiles();
        if (old != null) for (File f : old) f.delete();
        folder.delete();
        // The picture callback is called directly with a 640 by 480 JPEG, as after a shot.
        take.mPictureCallback.onPictureTaken(image("jpg", 640, 480), null);
        Dialog loading = ReflectionHelpers.getField(take, "loading");
        // After the failed write the loading dialog is closed, the camera, read from the field
        // again, is previewing, and save_fail is shown.
        assertFalse(loading.isShowing());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(take, "mCamera")).isPreviewing());
        assertEquals(take.getString(R.string.save_fail), ShadowToast.getTextOfLatestToast());

        // With the folder there, the confirmed photo goes back to the screen that asked for it.
        folder.mkdirs();
        // The same shot with the folder present is saved, and the bottom bar holding the finish
        // button appears once saving ends.
        take.mPictureCallback.onPictureTaken(image("jpg", 640, 480), null);
        View bar = take.findViewById(R.id.rl_take_photo_bottom);
        TestApp.await(() -> bar.getVisibility() == View.VISIBLE);
        TestApp.tap(take.findViewById(R.id.mtv_take_photo_finish));
        assertTrue(take.isFinishing());
        // The host receives RESULT_OK and a paths list holding one saved file that exists on disk.
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        List<String> paths = shadowOf(take).getResultIntent().getStringArrayListExtra("paths");
        assertEquals(1, paths.size());
        assertTrue(new File(paths.get(0)).exists());
    }

    /** Stands in for a 4:3 requester (the share screens). */
    public static class Requester {
        /**
         * The last bitmap from a finish event; null until one arrives.
         */
        Bitmap bitmap;

        @Subscribe
        public void onEvent(EventBean e) {
            // Other actions are ignored, so only crop results change the bitmap.
            if ("finish".equals(e.getAction())) bitmap = e.getBitmap();
        }
    }

    /** Media store with two pictures, as the album reads them (DATA as a NUL-terminated blob). */
    public static class Media extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query reads it on each call.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // DATA holds each path as bytes with a trailing NUL, the form the album reads;
            // DESCRIPTION is left empty.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DESCRIPTION});
            for (String path : paths) c.addRow(new Object[]{(path + "\0").getBytes(), ""});
            return c;
        }

        /**
         * The album only queries, so the other operations return null or zero.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickerSheetTakesTheGivenHeightAndStyle() {
        Activity ac = Robolectric.buildActivity(Activity.class).setup().get();
        // A bottom sheet with the picture layout, a height of 300 dp and DialogTheme.
        DgBottom sheet = new DgBottom(ac, R.layout.dg_sport_share_picture, 300, R.style.DialogTheme);
        sheet.show();
        idle();
        // The window height is the 300 dp converted to pixels with ScreenUtils.dp2px.
        assertEquals(ScreenUtils.dp2px(300), sheet.getWindow().getAttributes().height);
        // getThemeResId is not public API, so it is called by reflection on the dialog's context
        // to read back the applied style.
        assertEquals(R.style.DialogTheme, (int) ReflectionHelpers.callInstanceMethod(sheet.getContext(), "getThemeResId"));
        // isShown needs the view and every ancestor visible, so the take entry is really on
        // screen.
        assertTrue(sheet.getView().findViewById(R.id.mtv_dg_sport_share_picture_take).isShown());
    }

    @Test
    public void cameraCropsSquareToTheAvatarAndAlbumCropsFourThree() throws Exception {
        signInWithUser("13800000033");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A back camera at 90 degrees and a front one at 270, so the turn button has two to switch
        // between.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // The camera folder must exist for the shot to be saved.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();

        // The head screen is set up before the camera, so it is the screen that receives the
        // square crop.
        AcUserHeadImg head = Robolectric.buildActivity(AcUserHeadImg.class, new Intent(app, AcUserHeadImg.class)).setup().get();
        AcTakePhoto take = Robolectric.buildActivity(AcTakePhoto.class, new Intent(head, AcTakePhoto.class)).setup().get();
        FrameLayout previewLayout = take.findViewById(R.id.fl_take_photo_view);
        // The preview is the last child of the preview layout.
        assertTrue(previewLayout.getChildAt(previewLayout.getChildCount() - 1) instanceof CameraPreview);
        // Each tap on turn opens the other camera: front first, then back again.
        take.findViewById(R.id.iv_take_photo_turn_away).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        take.findViewById(R.id.iv_take_photo_turn_away).performClick();
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // The host camera hands over its JPEG.
        take.mPictureCallback.onPictureTaken(image("jpg", 640, 480), null);
        // The array lets the lambda keep the intent; the wait polls until the saved shot starts
        // the crop screen.
        Intent[] crop = {null};
        TestApp.await(() -> (crop[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AcPhotoManage.class.getName(), crop[0].getComponent().getClassName());
        // from and img_path tell AcPhotoManage where the picture came from and which file to crop.
        assertEquals("AcTakePhoto", crop[0].getStringExtra("from"));
        File shot = new File(crop[0].getStringExtra("img_path"));
        assertTrue(shot.exists());

        ActivityController<AcPhotoManage> manage = Robolectric.buildActivity(AcPhotoManage.class, crop[0]).setup();
        idle();
        // Confirming the crop puts a square bitmap on the avatar image and closes the camera
        // screen.
        TestApp.tap(manage.get().findViewById(R.id.mtv_photo_manage_sure));
        Bitmap square = ((BitmapDrawable) ((ImageView) head.findViewById(R.id.iv_user_headimage)).getDrawable()).getBitmap();
        assertTrue(square.getWidth() > 0);
        assertEquals(square.getWidth(), square.getHeight());
        assertTrue(take.isFinishing());
        // Destroying the crop screen deletes a shot taken with the camera, while the album picture
        // below survives the same step.
        manage.destroy();
        assertFalse(shot.exists());
        // The square crop is uploaded too; its success toast is awaited before the shared flag and
        // bus registration are reset.
        TestApp.await(() -> head.getString(R.string.save_headimage_success).equals(ShadowToast.getTextOfLatestToast()));
        FmMine.USERINFO_CHANGE = false;
        EventBus.getDefault().unregister(head);

        // Album: newest first, 4:3 crop, the picture is kept.
        File a = new File(app.getExternalFilesDir(null), "a.png");
        // a is landscape, 800 by 600; b is portrait, 600 by 800.
        File b = new File(app.getExternalFilesDir(null), "b.png");
        java.nio.file.Files.write(a.toPath(), image("png", 800, 600));
        java.nio.file.Files.write(b.toPath(), image("png", 600, 800));
        // The provider lists a then b, yet the album puts b at position 0, reversing the cursor
        // order.
        Media.paths = new String[]{a.getPath(), b.getPath()};
        // Registers Media under the media store authority so the album's query reaches it.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Global crop shape for the next crop screen: width to height as 4 to 3.
        AppConfig.CLIP_RECT_TYPE = ClipView.ClipRectType.RATIO_4_3;
        // Requester receives the finish event where a share screen would.
        Requester requester = new Requester();
        EventBus.getDefault().register(requester);
        try {
            AcPictureAlbum album = Robolectric.buildActivity(AcPictureAlbum.class, new Intent(app, AcPictureAlbum.class)).setup().get();
            RecyclerView rv = album.findViewById(R.id.rv_picture_album);
            idle();
            assertEquals(2, rv.getAdapter().getItemCount());
            rv.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent pick = shadowOf(app).getNextStartedActivity();
            // The picked picture is passed as a file URI string, not a bare path.
            assertEquals(Uri.fromFile(b).toString(), pick.getStringExtra("img_path"));
            ActivityController<AcPhotoManage> manage2 = Robolectric.buildActivity(AcPhotoManage.class, pick).setup();
            idle();
            TestApp.tap(manage2.get().findViewById(R.id.mtv_photo_manage_sure));
            // The result's height is three quarters of its width under integer division: a width
            // of 800 needs a height of 600.
            assertEquals(requester.bitmap.getWidth() * 3 / 4, requester.bitmap.getHeight());
            assertTrue(album.isFinishing());
            manage2.destroy();
            // Unlike the camera shot, the album file is still there after the crop screen is
            // destroyed.
            assertTrue(b.exists());
        } finally {
            // Unregistering in finally keeps the Requester off the shared bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(requester);
        }
    }
}
