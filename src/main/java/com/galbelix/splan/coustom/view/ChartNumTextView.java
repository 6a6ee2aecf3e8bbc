package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galbelix.splan.utils.Utils;

/**
 * TextView for numbers and units, drawn in the DIN-Condensed-Bold face. The font is loaded once
 * and shared.
 */
public class ChartNumTextView extends AppCompatTextView {

    public ChartNumTextView(Context context) {
        super(context);
        initTypeface();
    }

    public ChartNumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface();
    }

    public ChartNumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeface();
    }

    private void initTypeface() {
        setTypeface(Utils.numTypeface());
    }
}
