/*
 * Draws a four-axis diamond chart. onDraw copies the map's titles and values, in insertion order,
 * into keys and marks. It then strokes the diamond and its labels through drawStroke, and fills a
 * polygon whose vertices come from getPointX and getPointY. Those helpers take each vertex angle
 * as clockwise from the top, and use getQr and getNewAngle to resolve the sign and the
 * trigonometry. All coordinates are fixed pixel values divided by the static a_radoview, centred
 * on (370, 300), rather than sized to the view's bounds.
 */
package com.galtevan.zidingyi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class RadoView extends View {

    /**
     * Insertion order decides the axis: the first entry goes to the top, then right, bottom and
     * left. drawStroke also looks up four fixed keys by name, so those entries must be present
     * whenever the view draws.
     */
    public LinkedHashMap<String, Integer> map;// 指标标题与数值

    /**
     * onDraw computes the angle step as 360 / count in integer division: 4 gives 90 degrees, 3
     * gives 120, and 0 throws ArithmeticException.
     */
    private int count = 4;// 指标个数

    // 点半径集合
    private int[] radius = new int[] { 200 };

    // 最大半径，取半径集合的最后一项
    private int maxRadius = radius[radius.length - 1];

    // 雷达图显示指标
    private int[] marks;

    // 雷达图指标标题
    private String[] keys;
    /**
     * Scratch coordinates of the current polygon vertex, overwritten on each loop step in onDraw.
     */
    private double x;
    private double y;
    /**
     * Static divisor for every coordinate, so changing it rescales all instances and it must stay
     * nonzero. Integer terms such as 170 / a_radoview truncate; for example, 170 / 3 gives 56.
     */
    public static int a_radoview = 1;// 缩小比例
    // 添加画笔编码
    private Paint paintLine;// 菱形
    /**
     * paintLine1 to paintLine3 each stroke one of the three remaining axis segments; paintLine
     * strokes the first axis and all four outline edges.
     */
    private Paint paintLine1;// 菱形
    private Paint paintLine2;// 菱形
    private Paint paintLine3;// 菱形
    private Paint paintText;// 画字
    private Paint paintMarkLine;
    /**
     * Static label text size in pixels, shared by all instances and read again on every draw.
     */
    public static int size_radoview = 35;// 指标标题文字大小

    /**
     * marks and keys are sized from count here. A later setCount changes the angle step and
     * grows these arrays when count exceeds their length.
     */
    public RadoView(Context context) {
        super(context);
        // With the single radius entry 200 this is 200, which getPointX and getPointY use as the
        // centre offset.
        maxRadius = radius[radius.length - 1];
        marks = new int[count];
        keys = new String[count];
        map = new LinkedHashMap<>();
    }

    /**
     * Used when the view is inflated from an XML layout.
     */
    public RadoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxRadius = radius[radius.length - 1];
        marks = new int[count];
        keys = new String[count];
        map = new LinkedHashMap<>();

    }

    public RadoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxRadius = radius[radius.length - 1];
        marks = new int[count];
        keys = new String[count];
        map = new LinkedHashMap<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 按map中的放入顺序取出各指标的标题和数值
        double angle = 360 / count;
        // Fills slots from 0 upward. A map with more entries than marks has slots throws
        // ArrayIndexOutOfBoundsException, and slots past the map's size keep their earlier values.
        int i = 0;
        for (Map.Entry<String, Integer> m : map.entrySet()) {

            String key = m.getKey();

            Integer value = m.getValue();

            // Unboxing throws NullPointerException if a value in the map is null.
            marks[i] = value;
            keys[i] = key;

            i++;
        }

        // 绘制菱形
        paintLine = new Paint();// 创建画笔
        // Paints are rebuilt on every draw, so a new size_radoview takes effect on the next
        // redraw.
        paintLine.setColor(Color.parseColor("#FF086A7F"));// 画笔颜色
        paintLine.setStyle(Paint.Style.STROKE);// 画笔风格,空心
        paintLine.setStrokeWidth(3f);// 设置画笔粗细

        paintLine1 = new Paint();// 创建画笔
        paintLine1.setColor(Color.parseColor("#FF086A7F"));// 画笔颜色
        paintLine1.setStyle(Paint.Style.STROKE);// 画笔风格,空心
        paintLine1.setStrokeWidth(3f);// 设置画笔粗细

        paintLine2 = new Paint();// 创建画笔
        paintLine2.setColor(Color.parseColor("#FF086A7F"));// 画笔颜色
        paintLine2.setStyle(Paint.Style.STROKE);// 画笔风格,空心
        paintLine2.setStrokeWidth(3f);// 设置画笔粗细

        paintLine3 = new Paint();// 创建画笔
        paintLine3.setColor(Color.parseColor("#FF086A7F"));// 画笔颜色
        paintLine3.setStyle(Paint.Style.STROKE);// 画笔风格,空心
        paintLine3.setStrokeWidth(3f);// 设置画笔粗细

        paintText = new Paint();
        paintText.setColor(Color.parseColor("#2bdcfc"));
        paintText.setTextSize(size_radoview);

        // radius holds one entry, so drawStroke runs once; each call draws the same fixed diamond
        // whatever j is.
        for (int j = 0; j < radius.length; j++) {

            drawStroke(canvas);

        }// 调用了drawStroke（）方法，在画布上根据设定颜色、风格和粗细画出菱形

        // Vertical gradient between y=50 and y=300 in canvas pixels, fixed rather than following
        // the polygon; CLAMP repeats the edge colours beyond that range.
        LinearGradient mShader = new LinearGradient(150, 50, 150, 300,
                new int[] { Color.rgb(2, 99, 228), Color.rgb(1, 158, 228),
                        Color.rgb(2, 69, 228), Color.rgb(1, 193, 228) },// 渐变的颜色，设置好RGB的值
                new float[] { 0, 0.3f, 0.6f, 0.9f }, // 数组长度要和颜色数组的长度一致，类似keyFrame的关键帧，其中每个颜色根据数组值显示在相应的位置
                Shader.TileMode.CLAMP);

        paintMarkLine = new Paint();

        paintMarkLine.setAntiAlias(true);

        paintMarkLine.setStyle(Paint.Style.FILL_AND_STROKE);

        // The shader supplies the colours while this paint alpha still makes the fill translucent.
        paintMarkLine.setAlpha(100);// 透明度

        paintMarkLine.setShader(mShader);

        Path path = new Path();

        path.reset();

        // Loops over marks.length, not the map size, so leftover slots still add vertices.
        for (int m = 0; m < marks.length; m++) {

            // Vertex m lies m * angle degrees clockwise from the top: with count 4, m = 0..3 gives
            // 0, 90, 180 and 270.
            double a = m * angle;

            // For a = 90 and value 80, getPointX gives 200 + 80 = 280 and getPointY gives 200, so
            // after the offsets the vertex is (450, 300), 80 pixels right of the centre.
            x = getPointX(a, marks[m]) / a_radoview;

            y = getPointY(a, marks[m]) / a_radoview;

            if (m == 0) {

                // The 170 and 100 offsets move the helpers' centre (200, 200) to (370, 300), where
                // drawStroke draws its diamond.
                path.moveTo((float) x + 170 / a_radoview,
                        (float) y + 100 / a_radoview);

            } else {

                path.lineTo((float) x + 170 / a_radoview,
                        (float) y + 100 / a_radoview);

            }

        }

        // The path is left open; filling closes it from the last vertex back to the first.
        canvas.drawPath(path, paintMarkLine);

    }

    /**
     * Draws at fixed positions around (370, 300) with outer vertices 200 pixels out. The first
     * four lines run along each axis from the data value to the outer vertex; for example, a 着装规范
     * value of 80 gives (370, 220) to (370, 100). The next four draw the outline.
     */
    private void drawStroke(Canvas canvas) {

        // 画矩形，根据顶点的间距绘制对应的点
        canvas.drawLine(370f / a_radoview, (300 - map.get("着装规范")) / (float) a_radoview,
                370f / a_radoview, 100f / a_radoview, paintLine);
        canvas.drawLine((370 + map.get("技术高超")) / (float) a_radoview, 300f / a_radoview,
                570f / a_radoview, 300f / a_radoview, paintLine1);
        canvas.drawLine(370f / a_radoview, (300 + map.get("准时准点")) / (float) a_radoview,
                370f / a_radoview, 500f / a_radoview, paintLine2);
        canvas.drawLine((370 - map.get("热情服务")) / (float) a_radoview, 300f / a_radoview,
                170f / a_radoview, 300f / a_radoview, paintLine3);
        canvas.drawLine(370f / a_radoview, 100f / a_radoview, 570f / a_radoview,
                300f / a_radoview, paintLine);
        canvas.drawLine(570f / a_radoview, 300f / a_radoview, 370f / a_radoview,
                500f / a_radoview, paintLine);
        canvas.drawLine(370f / a_radoview, 500f / a_radoview, 170f / a_radoview,
                300f / a_radoview, paintLine);
        canvas.drawLine(170f / a_radoview, 300f / a_radoview, 370f / a_radoview,
                100f / a_radoview, paintLine);

        // keys needs four non-null titles, placed top, right, bottom and left in map order.
        canvas.drawText(keys[0], 290f / a_radoview, 90f / a_radoview, paintText);

        canvas.drawText(keys[1], 570f / a_radoview, 310f / a_radoview, paintText);

        canvas.drawText(keys[2], 290f / a_radoview, 540f / a_radoview, paintText);

        canvas.drawText(keys[3], 10f / a_radoview, 310f / a_radoview, paintText);
    }

    // 以每个点为起点坐标，结合需要绘制的数据，计算出对应的点的坐标、顶点坐标画法相同
    private double getPointX(double angle, double data) {

        // getNewAngle makes the angle relative to the horizontal, so cos gives the horizontal
        // distance; for example, angle 30 becomes 60 and offsetX = data * 0.5.
        double offsetX = data * Math.cos(getNewAngle(angle) / 180 * Math.PI);

        double newX = 0;

        // Angles outside 0 to 360 give quadrant 0, matching no case, so 0 is returned.
        switch (getQr(angle)) {
        case 1:
        case 2:

            newX = (double) maxRadius + offsetX;

            break;
        case 3:
        case 4:
            newX = (double) maxRadius - offsetX;
            break;
        }

        return newX;

    }

    private double getPointY(double angle, double data) {

        double offsetY = data * Math.sin(getNewAngle(angle) / 180 * Math.PI);

        double newY = 0;

        // Quadrants 1 and 4 lie above the centre, so the offset is subtracted because canvas y
        // grows downward.
        switch (getQr(angle)) {
        case 1:
        case 4:

            newY = (double) maxRadius - offsetY;

            break;
        case 2:
        case 3:
            newY = (double) maxRadius + offsetY;
            break;
        }
        return newY;
    }

    /**
     * Replaces the map reference without requesting a redraw; the new data shows on the next draw
     * pass.
     */
    public void setMap(LinkedHashMap<String, Integer> map) {
        this.map = map;
    }// 可在外部赋值

    public LinkedHashMap<String, Integer> getMap() {
        return map;
    }

    public int getCount() {
        return count;
    }

    /**
     * Sets the angle step in onDraw; marks and keys grow to count when it exceeds their length.
     */
    public void setCount(int count) {
        this.count = count;
        // Each call allocates fresh arrays and drops their contents; onDraw refills them from the
        // map.
        marks = new int[Math.max(count, marks.length)];
        keys = new String[Math.max(count, keys.length)];

    }

    /**
     * Turns a clockwise-from-top angle into the angle from the horizontal within its quadrant: 30
     * gives 60, 120 gives 30, 200 gives 70 and 300 gives 30. Values outside 0 to 360 pass through
     * unchanged.
     */
    private double getNewAngle(double oldAngle) {

        double newAngle = oldAngle;

        if (oldAngle >= 0 && oldAngle <= 90) {

            newAngle = 90 - oldAngle;

        } else if (oldAngle > 90 && oldAngle <= 180) {

            newAngle = oldAngle - 90;

        } else if (oldAngle > 180 && oldAngle <= 270) {

            newAngle = 270 - oldAngle;

        } else if (oldAngle > 270 && oldAngle <= 360) {

            newAngle = oldAngle - 270;

        }
        return newAngle;

    }

    /**
     * 对角度进行分组，按照不同的象限进行处理，上为第一象限
     */
    private int getQr(double angle) {

        // Boundary angles go to the lower-numbered quadrant: 90 is 1, 180 is 2 and 270 is 3.
        if (angle >= 0 && angle <= 90) {

            return 1;

        } else if (angle > 90 && angle <= 180) {

            return 2;

        } else if (angle > 180 && angle <= 270) {

            return 3;

        } else if (angle > 270 && angle <= 360) {

            return 4;

        }
        return 0;

    }

}
