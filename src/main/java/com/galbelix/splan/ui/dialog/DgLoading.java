/*
 * Shows a loading dialog with an animated frame drawable, optionally inside a 315x80dp box with a
 * line of text when WITH_BG is set. Callers either create it directly or use the static
 * showDg/hideDg pair, which keeps one instance in loadingDg. The animation starts in show(). With
 * SPECIAL_CLOSE set, the back key must be pressed twice within 2 seconds to close the dialog.
 */
package com.galbelix.splan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.Cnv;
import com.galbelix.splan.utils.ScreenUtils;
import com.galbelix.splan.utils.ToastUtils;

public class DgLoading extends Dialog {
    private AnimationDrawable animationDrawable;
    private ImageView iv;
    /**
     * Holds only the dialog from the last showDg call. A new call dismisses the old one first,
     * and hideDg closes it and lets it go.
     */
    public static DgLoading loadingDg;
    private TextView contentTv;

    /**
     * When true, the first back press only arms closing; see onBackPressed.
     */
    private boolean SPECIAL_CLOSE=false;
    private String  tip="";
    /**
     * initView reads this to pick the layout, so it has to be set before initView runs. Only the
     * four-argument constructor does that.
     */
    private boolean WITH_BG=false;

    private View view;
    public DgLoading(Context context) {
        this(context, R.style.dialog_waiting);
        this.initView(context);
    }

    public interface OnLoadingDismiss{
        void loadingDismiss();
    }
    private OnLoadingDismiss onLoadingDismiss=null;

    public void setOnLoadingDismiss(OnLoadingDismiss onLoadingDismiss) {
        this.onLoadingDismiss = onLoadingDismiss;
    }

    /**
     * Dismisses any earlier dialog before creating and showing a new one.
     */
    public static void showDg(Context context){
        hideDg();
        loadingDg=new DgLoading(context,R.style.dialog_waiting);
        loadingDg.show();
    }
    public static void hideDg(){
        if(loadingDg!=null){
            loadingDg.dismiss();
            loadingDg=null;
        }
    }
    public DgLoading(Context context, boolean showClose,String tip) {
        this(context, R.style.dialog_waiting);
        this.initView(context);
        this.SPECIAL_CLOSE=showClose;
        this.tip=tip;
    }

    public DgLoading(Context context , boolean withBg, boolean showClose, String tip) {
        // this(context, theme) has already inflated the plain layout. The initView call below,
        // made after the flags are set, replaces the content view with the chosen layout.
        this(context, R.style.dialog_waiting);
        this.SPECIAL_CLOSE=showClose;
        this.WITH_BG=withBg;
        this.tip=tip;
        this.initView(context);
    }

    public DgLoading(Context context, int theme) {
        super(context, theme);
        this.initView(context);
    }

    public DgLoading(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.initView(context);
    }

    private void initView(Context context) {
        this.view = LayoutInflater.from(context).inflate(WITH_BG?R.layout.layout_net_loading_with_bg:R.layout.layout_net_loading, null);
        if (WITH_BG){
            LinearLayout ll=view.findViewById(R.id.ll_loading_dg);
            ll.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dp2px(315),ScreenUtils.dp2px(80)));
            contentTv=view.findViewById(R.id.tv_loading_with_dg);
            contentTv.setText(tip);
        }
        this.setContentView(this.view);
        iv = this.view.findViewById(R.id.iv_loading_dg);
        // Only attached to the image here; show() starts it.
        animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.refresh_anim);
        iv.setImageDrawable(animationDrawable);
    }

    @Override
    public void show() {
        super.show();
        animationDrawable.start();
    }

    public void resetContent(String content){
        if (WITH_BG){
            // Runs only when WITH_BG is set. It posts to contentTv's message queue, replaces the
            // text and hides the spinner image; the overload below does the same after delay ms.
            contentTv.post(()->{
                contentTv.setText(content);
                iv.setVisibility(View.GONE);
            });
        }
    }
    public void resetContent(int delay,String content){
        if (WITH_BG){
            new Handler().postDelayed(()->{
                iv.setVisibility(View.GONE);
                contentTv.setText(content);
            },delay);
        }
    }

    /**
     * True for 2 seconds after the first back press in SPECIAL_CLOSE mode.
     */
    private boolean mIsEnableFinish=false;
    @Override
    public void onBackPressed() {
        // With SPECIAL_CLOSE set, the first press arms the flag and, if tip is non-empty and there
        // is no box, shows tip as a toast. A second press within 2 seconds calls onLoadingDismiss
        // and closes. Without SPECIAL_CLOSE the flag stays false, so a press closes the dialog
        // without calling the listener.
        if(this.SPECIAL_CLOSE&&!mIsEnableFinish){
            mIsEnableFinish=true;
            new Handler().postDelayed(()->mIsEnableFinish=false,2000);
            if(!Cnv.emptys(tip)&&!WITH_BG)
                ToastUtils.show(getContext(),tip);
        }
        else{
            if(mIsEnableFinish&&this.onLoadingDismiss!=null)this.onLoadingDismiss.loadingDismiss();
            super.onBackPressed();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        view.clearAnimation();
    }
}
