/*
 * Base screen that loads the URL passed as the "web_url" extra into a WebView, showing a loading
 * dialog from window attach until page progress reaches 100. The settings enable JavaScript, DOM
 * storage, automatic window opening and a single-column layout, and block all file access; SSL
 * errors cancel the load. A back key press steps back through the WebView history before leaving
 * the screen. The title and buttons are set through chained setters that each return this.
 */
package com.galbelix.splan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.coustom.view.MyImageButton;
import com.galbelix.splan.ui.dialog.DgLoading;

public class AcWebBase extends AcUiBase implements View.OnKeyListener {

    @BindView(R.id.mib_web_comment_back) MyImageButton mibBack;
    @BindView(R.id.iv_web_comment_right) ImageView ivRight;
    @BindView(R.id.tv_web_comment_title) TextView titleTv;
    @BindView(R.id.wv_web_comment) WebView mWebView;
    public String url;
    public WebSettings settings;
    public DgLoading loading;
    /**
     * Does nothing when context is null. The target class receives the URL under "web_url", the
     * same key init reads.
     */
    public static void launch(Context context, String webUrl,Class <?> activityClass) {
        if (context != null) {
            Intent intent = new Intent(context, activityClass);
            intent.putExtra("web_url", webUrl);
            context.startActivity(intent);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Created when the window attaches, and dismissed only by onProgressChanged at 100, so a
        // page that never finishes leaves it showing.
        loading = new DgLoading(AcWebBase.this, R.style.dialog_waiting);
        loading.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        url = getIntent().getStringExtra("web_url");

        settings = mWebView.getSettings();
        //支持js
        settings.setJavaScriptEnabled(true);
        //适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Mixed content mode exists only from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //混合内容按兼容模式处理
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //允许js自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);
        getApplicationContext().getCacheDir().getAbsolutePath();
        //不允许访问本地文件
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        //处理HTTPS请求
        mWebView.setWebViewClient(new WebViewClient() {
            //证书校验失败时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView refuse pages whose certificate fails, instead of
                // proceeding with them.
                handler.cancel();
            }
        });
        mWebView.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
        mWebView.loadUrl(url);//加载指定url

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the exact value 100 closes the dialog; intermediate progress values are
                // ignored.
                if (newProgress == 100) {
                    loading.dismiss();
                }
            }
        });

        mWebView.setOnKeyListener(this);

        mibBack.setMyIbClickListener(view -> finish());
        ivRight.setOnClickListener(view -> finish());

    }

    /**
     * Shows the title in fake bold and returns this so further setters can be chained.
     */
    public AcWebBase setTitle(String title) {
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        TextPaint tp = titleTv.getPaint();
        tp.setFakeBoldText(true);
        return this;
    }

    /**
     * Replaces the back button's normal and pressed images with the given resource ids.
     */
    public AcWebBase setBackIv(int srcId,int pressId) {
        mibBack.setSrc(srcId, pressId);
        return this;
    }

    public AcWebBase setLeftBackGone(){
        mibBack.setVisibility(View.GONE);
        return this;
    }

    public AcWebBase setRightBackVisible(){
        ivRight.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Consumes only a back key-down while the page has history, for example going from page B back
     * to page A. Otherwise it returns false, and the activity's default back handling closes the
     * screen.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        //按返回键操作并且不会推出WebView
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }
}
