/*
 * A RecyclerView whose height can be capped. setmHeightMax turns a dp value into pixels, and
 * onMeasure then replaces the parent's height spec with an AT_MOST spec of that size.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galbelix.splan.utils.ScreenUtils;

public class MaxHeightRv extends RecyclerView {

    /**
     * This is in pixels. Its default of 0, or any value that is not positive, leaves the parent's
     * height spec unchanged.
     */
    private int mHeightMax;



    public MaxHeightRv(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRv(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public MaxHeightRv(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    /**
     * 自定义 RecyclerView 能够最大展示 dp 高度
     *
     * @param max 阈值 dp
     */
    public void setmHeightMax(int max) {
        mHeightMax = ScreenUtils.dp2px(max);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 默认使用父布局给出的高度约束
        int measuredHeightSpec = heightSpec;
        // 判断阈值是否有效
        if (mHeightMax > 0) {
            // 构建 View.MeasureSpec  specMode 为 MeasureSpec.AT_MOST
            measuredHeightSpec = MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, measuredHeightSpec);
    }


}
