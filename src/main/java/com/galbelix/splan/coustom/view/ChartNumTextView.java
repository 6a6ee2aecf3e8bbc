package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView for numbers and units, drawn in the DIN-Condensed-Bold face. The font is loaded once
 * and shared.
 */
public class ChartNumTextView extends AppCompatTextView {
    private static Typeface numTypeface;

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
        if (numTypeface == null) {
            numTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DIN-Condensed-Bold.ttf");
        }
        setTypeface(numTypeface);
    }
}
