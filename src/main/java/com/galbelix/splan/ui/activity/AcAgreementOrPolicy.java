/*
 * Activity that shows either the user agreement or the privacy policy as HTML fetched from the
 * server. init reads the tag and country extras, shows a loading dialog and requests the matching
 * text through a MyObserver whose callbacks store the content and call bindData, or just dismiss
 * the dialog. bindData parses the HTML on a new thread, downloading any images through
 * getImageFromNetwork and scaling them to the screen width. It then posts the result to the text
 * view, dismisses the dialog and reveals the end marker. A scroll listener swaps the large title
 * for a small one once it leaves the screen.
 */
package com.galbelix.splan.ui.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.CommonBean;
import com.galbelix.splan.coustom.view.TagTextView;
import com.galbelix.splan.network.RequestUtils;
import com.galbelix.splan.network.http.BaseException;
import com.galbelix.splan.network.http.MyObserver;
import com.galbelix.splan.ui.dialog.DgLoading;
import com.galbelix.splan.utils.ScreenUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

 public class AcAgreementOrPolicy extends AcUiBase {
    private int tag=1;
    @BindView(R.id.tv_agreement_policy_title)
    TextView titleTv;
    @BindView(R.id.tv_agreement_policy_content)
    TextView contentTv;
    @BindView(R.id.mib_back)
    ImageView backMib;
    @BindView(R.id.tt_small_title)
    TagTextView smallTitleTv;
    @BindView(R.id.sv_agreement_policy)
    ScrollView agreementPolicySc;
    @BindView(R.id.tv_agreement_or_policy_end)
    TextView endTv;
    private String country;
     DgLoading dgLoading;

     @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement_or_policy;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // tag 0 loads the user agreement and 1, the default, the privacy policy. Any other value
        // requests nothing and closes the loading dialog.
        tag=getIntent().getIntExtra("tag",1);
        // A missing country extra becomes an empty string, so the request is never passed null.
        country=getIntent().getStringExtra("country")==null?"":getIntent().getStringExtra("country");
        dgLoading = new DgLoading(this);
        dgLoading.show();
        // The observer is built without its own dialog. This activity's dgLoading is dismissed
        // in bindData once the text is shown, or at once for a null content, a failed request
        // or no network. Both texts arrive through this one observer.
        MyObserver<CommonBean> observer = new MyObserver<CommonBean>(this){
            @Override
            public void onSuccessData(CommonBean commonBean) {
                // A null bean or null content leaves content unset and only closes the dialog, so
                // the page stays empty.
                if (commonBean!=null && commonBean.getContent()!=null){
                    content=commonBean.getContent();
                    bindData();
                } else dgLoading.dismiss();
            }

            @Override
            public void doOnError(BaseException e) {
                // Calling super keeps the global 9901 and 9903 handling before the dialog closes.
                super.doOnError(e);
                dgLoading.dismiss();
            }

            @Override
            public void noNet() {
                super.noNet();
                dgLoading.dismiss();
            }
        };
        if(tag==0){
            titleTv.setText(getString(R.string.user_agreement));
            smallTitleTv.setTagText(getString(R.string.user_agreement)).setBold();
            RequestUtils.getAgreement(this,country,observer);

        }else if(tag==1){
            titleTv.setText(getString(R.string.privacy_policy));
            smallTitleTv.setTagText(getString(R.string.privacy_policy)).setBold();
            RequestUtils.getPolicy(this,country,observer);
        }else{
            dgLoading.dismiss();
        }
        backMib.setOnClickListener(view -> finish());

        // One Rect is reused by every scroll callback instead of one per event.
        Rect rect=new Rect();
        agreementPolicySc.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // getGlobalVisibleRect returns false once no part of the main title is on screen,
                // which shows the small title. Any visible part hides it.
                smallTitleTv.setVisibility(titleTv.getGlobalVisibleRect(rect)?View.GONE:View.VISIBLE);
            }
        });

    }
     private String content;
     /**
      * 设置图片显示
      */
     private Drawable drawable;
    private void  bindData(){
        // The work runs off the main thread because the image getter opens network connections,
        // which Android forbids on the UI thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 设置ImageGetter，从网络加载html中的图片
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public Drawable getDrawable(String source) {
                        // Html.fromHtml calls this synchronously once per img tag, on the worker
                        // thread.
                        drawable = getImageFromNetwork(source);
                        if (drawable != null) {
                            float intrinsicWidth=drawable.getIntrinsicWidth();
                            //根据图片比例动态设置图片的宽高
                            int width= ScreenUtils.getScreenWidth(AcAgreementOrPolicy.this)-ScreenUtils.dp2px(50);
                            // Example: if the width comes to 930 px for a 465 x 300 px image,
                            // scale is 2.0 and the bounds become 930 x 600, keeping the aspect
                            // ratio.
                            float scale=width/intrinsicWidth;
                            drawable.setBounds(0, 0,width,(int)(drawable.getIntrinsicHeight()*scale));
                        } else {
                            if (drawable==null){
                                return null;
                            }
                        }
                        return drawable;
                    }
                };
                //spanned是textview中显示需要的富文本串
                Spanned spanned = Html.fromHtml(content, imgGetter, null);
                // 因为是子线程不允许操作UI，通过post把操作发到UI线程
                contentTv.post(new Runnable() {
                    @Override
                    public void run() {
                        contentTv.setText(spanned);
                        //使文本中的链接可点击
                        contentTv.setClickable(true);
                        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                        // The dialog closes only after the text is shown, so on success it stays
                        // up while images download.
                        dgLoading.dismiss();
                        endTv.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 根据URL获取网络图片
     *
     * @param url
     * @return
     */
    public Drawable getImageFromNetwork(String url) {
        Drawable drawable = null;
        try {//获取网络图片
            // Any failure, including a malformed URL or a body that is not an image, is caught and
            // yields null.
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageUrl
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            drawable = Drawable.createFromStream(inputStream, null);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }


}
