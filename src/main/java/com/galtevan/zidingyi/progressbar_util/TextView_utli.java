/*
 * Draws a single string centred in the view with a bold paint whose size is chosen from the screen
 * density. onMeasure sizes wrap_content dimensions from the text's bounds plus padding, and
 * setText stores the string and posts a redraw. onDraw paints the text, then installs a horizontal
 * gradient shader used by later frames.
 */
package com.galtevan.zidingyi.progressbar_util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class TextView_utli extends View {

    /**
     * Both stops are the same colour, so the gradient yields a solid colour.
     */
    private int[] colorss = new int[]{0xFF2CDCFE, 0xFF2CDCFE};
    private Paint cmPaint;
    /**
     * Must not be null: onMeasure calls length() on it.
     */
    private String mCmText = "";//显示的文字
    private float dpi;

    private int mHeight;
    private int mWidth;
    private int size;

    public TextView_utli(Context context) {
        super(context);
        init(context);
    }

    public TextView_utli(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    public TextView_utli(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //dp获取
        WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        dpi = metrics.densityDpi;
        // Same density split as the ring view: 240 and 640 dpi get their own text size, and any
        // other density gets 160 px.
        if (dpi == 240.0){
            size = 80;

        }else if (dpi == 640.0){
            size = 200;
        }else {
            size = 160;

        }



        Typeface fontFamily = Typeface.create(Typeface.DEFAULT,
                Typeface.BOLD);
        cmPaint = new Paint(); //文字画笔
        cmPaint.setAntiAlias(true);
        cmPaint.setTextSize(size);//cmpaintSize
        cmPaint.setTextAlign(Paint.Align.CENTER);
        cmPaint.setTypeface(fontFamily);

    }
    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int mWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Only AT_MOST is replaced by the text bounds; EXACTLY and UNSPECIFIED keep the spec size.
        // The bounds come from whatever text is set when measuring runs.
        if (MeasureSpec.AT_MOST == mHeightMode) {//wrap_content
            Rect r = new Rect();
            cmPaint.getTextBounds(mCmText, 0, mCmText.length(), r);
            mHeight = r.height() + getPaddingBottom() + getPaddingTop();
        }

        if (MeasureSpec.AT_MOST == mWidthMode) {
            Rect r = new Rect();
            cmPaint.getTextBounds(mCmText, 0, mCmText.length(), r);
            mWidth = r.width() + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(mWidth, mHeight);//设置控件的宽高
    }
    /**
     * Posts a redraw but does not request a new layout, so a wrap_content size stays as measured
     * for the earlier text.
     */
    public void setText(String text) {
        this.mCmText = text;
        postInvalidate();
    }

    public String getText() {
        postInvalidate();
        return mCmText;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        super.onDraw(canvas);
        // x is the centre because the paint is centre-aligned; the baseline sits a fixed 20 px
        // below the vertical middle.
        canvas.drawText(mCmText, mWidth / 2, mHeight / 2 + 20, cmPaint);
        LinearGradient linearGradient = new LinearGradient(0, mHeight / 2, mWidth, mHeight / 2,
                colorss, null, Shader.TileMode.MIRROR);

        // Set after drawing, so the shader colours the text from the next frame on.
        cmPaint.setShader(linearGradient);
    }
}
