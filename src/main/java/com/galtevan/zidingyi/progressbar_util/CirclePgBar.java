/*
 * Draws an animated circular progress ring: a dark full circle as the track, a gradient arc from
 * the top whose sweep follows the current progress, the progress number in the centre and a
 * ranking line below it. init picks stroke width, radius, text sizes and the ranking line's y
 * position from the screen density, and onMeasure uses the radius and stroke to size wrap_content
 * layouts. onDraw builds the arc bounds once, then steps mProgress by one per frame toward the
 * static mTargetProgress. Because mTargetProgress and Ranking are static, every instance reads the
 * same target and ranking text.
 */
package com.galtevan.zidingyi.progressbar_util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class CirclePgBar extends View {
    private int[] colors = new int[]{0xFFD43802, 0xFFFFFF00, 0xFFCDD513};//定义颜色数组
    private SweepGradient sweepGradient;//扫描渐变
    private float mHalfStrokeWidth = 0;//画笔的宽度
    private float dpi;

    private RectF mRect;//圆弧的外接矩形区域
    private int mHeight;
    private int mWidth;
    private Paint mBackPaint;//背景圆弧画笔
    private float mRadius;//圆弧的半径
    private float mStrokeWidth;//圆弧的画笔宽度
    private Paint mFrontPaint;//前景圆弧画笔
    private int mTextPaintSize;
    private int mTextPaint2Size;

    /**
     * Shared by all instances and concatenated into the ranking line on each draw; while it is
     * null the line shows the text null.
     */
    public static String Ranking;
    private Paint mTextPaint;//文字画笔
    private Paint mTextPaint2;//文字画笔

    private int mProgress = 0;//进度数值
    /**
     * Static target read by every instance; onDraw advances mProgress toward it, so raising it
     * animates forward, but lowering it below mProgress leaves the ring where it is because
     * mProgress only increments.
     */
    public static int mTargetProgress;//目标进度数值
    private int mMax = 100;//最大进度数值

    private int mText2Y;


    public CirclePgBar(Context context) {
        super(context);
        init(context);
    }


    public CirclePgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CirclePgBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //初始化各种变量
    private void init(Context context) {
        //dp获取
        WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        dpi = metrics.densityDpi;
        // Only exactly 240 and 640 dpi get their own sizes; every other density, e.g. 320 or 480,
        // falls to the middle set. All values are raw pixels, not scaled by density.
        if (dpi == 240.0){
            mStrokeWidth = 10;
            mTextPaintSize=60;
            mTextPaint2Size=15;
            mRadius=100;
            mText2Y=150;

        }else if (dpi == 640.0){
            mStrokeWidth = 30;
            mTextPaintSize=180;
            mTextPaint2Size=50;
            mRadius=300;
            mText2Y=500;
        }else {
            mStrokeWidth = 20;
            mTextPaintSize=120;
            mTextPaint2Size=30;
            mRadius=200;
            mText2Y=300;

        }

        sweepGradientInit();

        Typeface fontFamily = Typeface.create(Typeface.DEFAULT,
                Typeface.BOLD);

        mBackPaint = new Paint();//背景圆弧画笔
        mBackPaint.setColor(Color.parseColor("#FF2C2A18"));
        mBackPaint.setAntiAlias(true);//平滑处理
        mBackPaint.setStyle(Paint.Style.STROKE);//空心
        mBackPaint.setStrokeWidth(mStrokeWidth);//画笔的粗细

        mFrontPaint = new Paint();//前景圆弧画笔
        mFrontPaint.setColor(Color.GREEN);//设置颜色
        mFrontPaint.setAntiAlias(true);//平滑处理
        mFrontPaint.setStyle(Paint.Style.STROKE);//空心
        mFrontPaint.setStrokeWidth(mStrokeWidth);//画笔的粗细


        mTextPaint = new Paint();//文字画笔
        mTextPaint.setColor(Color.WHITE);//设置颜色
        mTextPaint.setAntiAlias(true);//抗锯齿
        mTextPaint.setTextSize(mTextPaintSize);//设置文字大小
        mTextPaint.setTextAlign(Paint.Align.CENTER);//设置文字居中
        mTextPaint.setTypeface(fontFamily);
        mTextPaint2 = new Paint();//文字画笔
        mTextPaint2.setColor(Color.WHITE);//设置颜色
        mTextPaint2.setAntiAlias(true);//抗锯齿
        mTextPaint2.setTextSize(mTextPaint2Size);//设置文字大小
        mTextPaint2.setTextAlign(Paint.Align.CENTER);//设置文字居中

    }

    //颜色渐变初始化
    public void sweepGradientInit() {
        // mHalfStrokeWidth is still 0 here, so the gradient is centred on the view's origin and
        // rotated 180 degrees about that point.
        sweepGradient = new SweepGradient(mHalfStrokeWidth / 2,
                mHalfStrokeWidth / 2, colors, null);
        //创建一个扫描的梯度渐变对象,参数1为渐变起始点X坐标 参数2为Y坐标 参数3为渐变颜色的数组 参数4为渐变颜色的相对位置数组
        Matrix matrix = new Matrix();//设置渐变角度的
        matrix.setRotate(180, mHalfStrokeWidth / 2, mHalfStrokeWidth / 2);

        sweepGradient.setLocalMatrix(matrix);
    }

    //测量
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getRealSize(widthMeasureSpec);
        mHeight = getRealSize(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);//设置控件的宽高
    }

    //绘制
    @Override
    protected void onDraw(Canvas canvas) {
        initRect();

        // Fraction of mMax expressed in degrees: progress 25 of 100 gives 90, a quarter turn.
        float currentAngle = ((float) mProgress / mMax) * 360;


        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mBackPaint);//画背景灰色圆弧
        // Starts at -90 degrees, the top of the circle, and sweeps clockwise by currentAngle
        // inside mRect, whose size matches the background circle's radius so the arc lies on the
        // track.
        canvas.drawArc(mRect, -90f, currentAngle, false, mFrontPaint);//画前景颜色圆弧
        canvas.drawText("" + mProgress, (mWidth / 2 + mHalfStrokeWidth), (mHeight / 2 + mHalfStrokeWidth), mTextPaint);//画当前进度数值
        canvas.drawText("击败" + Ranking+"%的用户", (mWidth / 2 + mHalfStrokeWidth), mText2Y, mTextPaint2);//画击败用户比例


        // The shader is attached after the arc has been drawn, so it colours the arc from the next
        // frame on; the first frame uses the plain green paint colour.
        LinearGradient linearGradient = new LinearGradient(0, mHeight / 2, mWidth, mHeight / 2,
                colors, null, Shader.TileMode.MIRROR);
        //线性渐变,参数1-4分别为渐变起点终点的坐标,参数5为渐变的颜色数组,参数6为渐变颜色的相对位置数组,参数7为渐变的样式
        mFrontPaint.setShader(linearGradient);//把渐变效果添加到前景画笔

        // One step per frame: each invalidate schedules another onDraw, so going from 0 to 80
        // takes 80 redraws.
        if (mProgress < mTargetProgress) {
            mProgress++;
            invalidate();
        }
    }


    //实际尺寸
    public int getRealSize(int defaultSize) {
        int mode = MeasureSpec.getMode(defaultSize);
        int size = MeasureSpec.getSize(defaultSize);
        // AT_MOST and UNSPECIFIED fall back to the diameter plus one stroke width, e.g. 200*2+20 =
        // 420 px at the default density, leaving room for the half stroke outside the radius on
        // each side.
        switch (mode) {
            case MeasureSpec.EXACTLY://精确尺寸，直接使用
                break;
            case MeasureSpec.AT_MOST://判断为wrap_content赋予的默认值
            case MeasureSpec.UNSPECIFIED:
                size = (int) (mRadius * 2 + mStrokeWidth);//view尺寸
                break;
        }
        return size;
    }

    private void initRect() {
        // Built only on the first draw from the size at that time; later size changes do not move
        // it. Example: width 420 and radius 200 give left 10 and right 410.
        if (mRect == null) {
            mRect = new RectF();
            int left = (int) (mWidth - mRadius * 2) / 2;//左上角的x坐标
            int top = (int) (mHeight - mRadius * 2) / 2;//左上角的y坐标
            int right = (int) (left + mRadius * 2);//右下角的x坐标
            int bottom = (int) (top + mRadius * 2);//右下角的y坐标
            mRect.set(left, top, right, bottom);//构建矩形区域
        }
    }

}
