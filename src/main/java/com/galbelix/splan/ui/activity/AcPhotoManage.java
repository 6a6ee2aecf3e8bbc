/*
 * Shows an image, given as a path string in the intent, in a crop view and lets the user confirm a
 * crop. On confirm it posts the cropped result on EventBus with action "finish" and this class's
 * tag as sender, then closes; the album screen listens for exactly that pair and closes too. The
 * crop frame ratio comes from a global config value. The source image is deleted when this screen
 * is destroyed, unless the "from" extra says it came from the album, so gallery photos are left
 * untouched.
 */
package com.galbelix.splan.ui.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.galbelix.splan.AppConfig;
import com.galbelix.splan.R;
import com.galbelix.splan.bean.EventBean;
import com.galbelix.splan.coustom.view.MyTextView;
import com.galbelix.splan.coustom.view.clip.ClipView;
import com.galbelix.splan.coustom.view.clip.ClipViewLayout;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class AcPhotoManage extends AcUiBase implements ClipViewLayout.ClipActionListener{
    private static final String TAG = "AcPhotoManage";
    private String from;
    private String imgPath;
    @BindView(R.id.cvl_photo_manage)
    ClipViewLayout photoCvl;
    @BindView(R.id.cl_photo_manage)
    ConstraintLayout rootCl;
    @BindView(R.id.iv_take_photo_back)
    ImageView backIv;
    @BindView(R.id.mtv_photo_manage_sure)
    MyTextView sureMtv;
    /**
     * Starts true, so any caller other than the album has its image file deleted on destroy.
     */
    private boolean deleteImageOnDestroy = true;



    @Override
    protected void init(Bundle savedInstanceState) {
        imgPath = getIntent().getStringExtra("img_path");
        from = getIntent().getStringExtra("from");
        // Only an exact 1:1 config gives a square frame; every other value falls back to 4:3.
        if (AppConfig.CLIP_RECT_TYPE == ClipView.ClipRectType.RATIO_1_1){
            photoCvl.setClipRectType(ClipView.ClipRectType.RATIO_1_1);
        }else {
            photoCvl.setClipRectType(ClipView.ClipRectType.RATIO_4_3);
        }
        // The "from" extra must be present. "AcPictureAlbum" is the tag the album passes, marking
        // the image as a gallery file that must not be deleted.
        if (from.equals("AcPictureAlbum")){
            deleteImageOnDestroy=false;
        }
        photoCvl.setImageSrc(Uri.parse(imgPath));
        photoCvl.setClipActionListener(this);
        backIv.setOnClickListener(view -> {
            finish();
        });
        sureMtv.setMyIbClickListener(view -> {
            // photoCvl.clip() runs before finish(), while the view still holds the image.
            EventBus.getDefault().post(new EventBean("finish",TAG,photoCvl.clip()));
            finish();
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_manage;
    }

    @Override
    public void clipDownListener() {
        backIv.setVisibility(View.GONE);
        sureMtv.setVisibility(View.GONE);
    }

    /**
     * Makes the status bar translucent, lets the layout's first child fit system windows, and
     * inserts a black view of status-bar height at index 0 of the content frame, so the layout
     * starts below the bar.
     */
    private void setTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = findViewById(Window.ID_ANDROID_CONTENT);
            View childView = contentView.getChildAt(0);
            if (childView != null) {
                childView.setFitsSystemWindows(true);
            }
            //添加状态栏高度的占位视图
            View immersiveStatusView = new View(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.getStatusBarHeight(this));
            immersiveStatusView.setLayoutParams(layoutParams);
            immersiveStatusView.setBackgroundColor(Color.BLACK);
            contentView.addView(immersiveStatusView, 0);
        }
    }

    @Override
    public void clipUpListener() {
        backIv.setVisibility(View.VISIBLE);
        sureMtv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imgPath is still set here, so the same path shown in the crop view is the one deleted.
        if (deleteImageOnDestroy) {
            Utils.delete(imgPath);
        }
    }
}
