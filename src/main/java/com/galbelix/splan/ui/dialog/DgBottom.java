/*
 * Hosts any given layout in a dialog pinned to the bottom of the screen; the layout is inflated in
 * onCreate and exposed through getView. The constructors choose the theme and the height. A height
 * of 0, the default in the two-argument form, gives a full-screen window, while any other value is
 * treated as dp and converted to pixels.
 */
package com.galbelix.splan.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galbelix.splan.R;
import com.galbelix.splan.utils.ScreenUtils;

public class DgBottom extends Dialog {
    private Context mContext;
    private View v;
    private int layout;
    private int dgHeight = 0;

    public DgBottom(Context context, int layout) {
        // This form keeps dgHeight at 0 and uses the platform full-screen theme.
        super(context, android.R.style.Theme);
        this.layout = layout;
        mContext = context;
    }

    public DgBottom(Context context, int layout,int height) {
        super(context, R.style.DialogTheme);
        this.layout = layout;
        mContext = context;
        dgHeight = height;
    }

    public DgBottom(Context context, int layout,int height,int style) {
        super(context, style);
        this.layout = layout;
        mContext = context;
        dgHeight = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        v = LayoutInflater.from(mContext).inflate(layout, null);
        setContentView(v);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        if(dgHeight!=0) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(dgHeight));
        }else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Returns null until onCreate has inflated the layout, so the dialog must be shown before
     * views are looked up in it.
     */
    public View getView() {
        if (v != null) {
            return v;
        }
        return null;
    }

}
