/*
 * Draws a single dashed line along the view's top edge or left edge, whichever side is longer. The
 * line is stroked with a top-to-bottom gradient from opaque grey to transparent grey. The
 * constructor sets up the paint and a default dash pattern. onSizeChanged records the size and
 * rebuilds the gradient. Both setLineAttribute overloads swap in a new dash pattern and request a
 * redraw. onDraw rebuilds the path on every pass and applies whatever dash effect is current.
 */
package com.galbelix.splan.coustom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class DottedLineView extends View {
    private RectF mRectF;
    private int width;
    private int height;
    private Path mPath;
    private Paint mPaint;
    private int mStartColor;
    private int mEndColor;
    private PathEffect effects;
    private Context ct;
    private static final int DEFAULT_START_COLOR = Color.parseColor("#FFCCCCCC");
    private static final int DEFAULT_END_COLOR = Color.parseColor("#00CCCCCC");
    public DottedLineView(Context context) {
        this(context, null);
    }

    public DottedLineView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DottedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ct=context;
        init();
    }
    private void init(){
        mPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dip2px(ct,1f));
        mPath=new Path();
        // The default dash is 6dp on and 5dp off, each rounded to whole pixels by dip2px.
        effects=new DashPathEffect(new float[]{dip2px(ct,6), dip2px(ct,5)}, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        mRectF = new RectF(0, 0, w, h);
        // The gradient needs the final height, so it is built here and not in init. A vertical
        // line fades out along its length, while a horizontal line at y=0 only ever shows the
        // start colour.
        mPaint.setShader(new LinearGradient(0, 0, 0, mRectF.bottom,DEFAULT_START_COLOR, DEFAULT_END_COLOR,Shader.TileMode.MIRROR));
    }
    /**
     * 设置虚线属性
     * @param intervals[]
     */
    public void setLineAttribute(float intervals[]){
        if (intervals==null){
            // A null pattern falls back to 4 on and 2 off in raw pixels, without the dp conversion
            // used for the init default.
            intervals=new float[]{4,2};
        }
        effects=new DashPathEffect(intervals,0);
        invalidate();
    }
    /**
     * 设置虚线属性
     * @param lineWidth
     * @param intervals[]
     */
    public void setLineAttribute(float lineWidth,float intervals[]){
        if (lineWidth==0){
            // A zero width becomes 1, and the width is read as dp and converted below.
            lineWidth=1;
        }
        if (intervals==null){
            intervals=new float[]{4,2};
        }
        effects=new DashPathEffect(intervals,0);
        mPaint.setStrokeWidth(dip2px(ct,lineWidth));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        mPath.moveTo(0,0);
        // A 200x1 view draws a horizontal line; a square or taller view draws a vertical one.
        if (width>height){
            mPath.lineTo(width,0);
        }else{
            mPath.lineTo(0,height);
        }

        mPaint.setPathEffect(effects);
        canvas.drawPath(mPath,mPaint);
    }
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 2.0, 6dp gives 12.5, which truncates
        // to 12.
        return (int) (dpValue * scale + 0.5f);
    }
}
