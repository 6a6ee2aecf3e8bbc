/*
 * Shows a full-screen, immersive picker that lists the given area names and reports the index of
 * the tapped row through OnAreaListener before closing. The constructor copies the names and the
 * starting index. onCreate inflates the layout, titles it with the name at that index and fills
 * CountryAdapter from getCountryList. Outside touches and back presses both consult
 * mCancelOnOutside, which onCreate turns off, so after creation only a row tap or the close icon
 * dismisses the dialog.
 */
package com.galbelix.splan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.R;
import com.galbelix.splan.bean.CountryBean;
import com.galbelix.splan.ui.adapter.CountryAdapter;
import com.galbelix.splan.utils.OSUtils;

import java.util.ArrayList;

public class DgArea extends Dialog {
    private Context mContext;
    private View v;
    private AppCompatTextView titleText;
    private ImageView closeIv;
    private CountryAdapter mCountryAdapter;
    private RecyclerView mCountryList;
    private OnAreaListener onAreaListener;
    private int areaPosition = 0;
    ArrayList<String> countryList = new ArrayList<>();

    /**
     * areaPosition must be a valid index into list, because onCreate reads that entry for the
     * title. The names are added to this dialog's own list, so later changes to the caller's list
     * do not reach it.
     */
    public DgArea(Context context, int areaPosition,ArrayList<String> list) {
        super(context, android.R.style.Theme);
        this.mContext = context;
        countryList.addAll(list);
        this.areaPosition = areaPosition;

    }

    public void setOnAreaListener(OnAreaListener onAreaListener) {
        this.onAreaListener = onAreaListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        v = LayoutInflater.from(mContext).inflate(R.layout.dg_area, null);
        setContentView(v);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (OSUtils.isMiui()) {//适配Miui 去掉遮罩
            window.setBackgroundDrawable(new BitmapDrawable());
        }

        titleText = findViewById(R.id.tv_dg_area_china);
        // An empty list or an out-of-range index throws IndexOutOfBoundsException here when the
        // dialog is first shown.
        titleText.setText(countryList.get(areaPosition));
        closeIv = findViewById(R.id.iv_dg_area_close);
        mCountryList = v.findViewById(R.id.rv_count_list);
        mCountryList.setLayoutManager(new LinearLayoutManager(mContext));
        mCountryAdapter = new CountryAdapter(R.layout.dg_area_item);
        mCountryList.setAdapter(mCountryAdapter);

        mCountryAdapter.addData(getCountryList());
        mCountryAdapter.setOnItemClickListener((adapter, view, position) -> {
            Log.d("mCountryAdapter", "setOnItemClickListener  position=" + position);
            if (onAreaListener != null) {
                // position matches the index in countryList because getCountryList builds the rows
                // in list order.
                onAreaListener.onAreaListener(position);
            }
            // Dismisses after any row tap, whether or not a listener is set.
            DgArea.this.dismiss();
        });

        // The close icon dismisses without calling the listener, so callers get no callback on
        // this path.
        closeIv.setOnClickListener(v -> {
            Log.d("mCountryAdapter", "setOnClickListener  position=");
            DgArea.this.dismiss();
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start to hide the status and navigation bars; the sticky immersive
        // flag makes bars swiped into view hide again on their own.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Mirrors the value last passed to setCanceledOnTouchOutside, so onTouchEvent and
     * onBackPressed can read it.
     */
    boolean mCancelOnOutside = true;

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCancelOnOutside = cancel;
    }

    /**
     * Builds a fresh bean list on each call, pairing every name with the value 0.
     */
    private ArrayList<CountryBean> getCountryList() {
        ArrayList<CountryBean> countryBeans = new ArrayList<>();

        for (int i = 0; i < countryList.size(); i++) {
            countryBeans.add(new CountryBean(countryList.get(i), 0));
        }
        return countryBeans;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        final View decor = window.getDecorView();
        if (isShowing()) {
            if (shouldCloseOnTouch(event, decor)) {
                if (mCancelOnOutside) {
                    cancel();
                    return true;
                }
            }
        }
        return false;
    }

    private boolean shouldCloseOnTouch(MotionEvent event, View decor) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Coordinates are truncated to int and compared with the decor size. With a 1080 px wide
        // decor, x of 0 or 1100 counts as outside, while x from 1 to 1080 counts as inside.
        return (x <= 0 || y <= 0 || x > decor.getWidth() || y > decor.getHeight());
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while cancelling is off, which onCreate sets.
        if (!mCancelOnOutside) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 地区列表
     */
    public enum EnumArea {
        CHINA,
        USA,
        JAPAN,
        PORTUGAL,
        THAILAND,
        POLAND,
    }

    /**
     * 回调
     */
    public interface OnAreaListener {
        void onAreaListener(int position);
    }
}
