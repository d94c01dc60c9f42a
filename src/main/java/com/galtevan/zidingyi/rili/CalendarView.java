package com.galtevan.zidingyi.rili;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历: 画出当月日期, 选中的日期 (yyyyMMdd) 画圆标出
 */
public class CalendarView extends View {
    private Calendar calendar = Calendar.getInstance();
    private List<String> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public void setSelectDate(List<String> dates) {
        selected = dates;
        invalidate();
    }

    private boolean isSelected(int day) {
        return selected.contains(String.format(Locale.US, "%04d%02d%02d", getYear(), getMonth() + 1, day));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Calendar c = getCalendar();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        float w = getWidth() / 7f, h = getHeight() / 6f;
        paint.setTextSize(h / 2.5f);
        for (int d = 1; d <= days; d++) {
            int cell = first + d - 1;
            float x = (cell % 7 + 0.5f) * w, y = (cell / 7 + 0.5f) * h;
            if (isSelected(d)) {
                paint.setColor(Color.rgb(251, 198, 1));
                canvas.drawCircle(x, y, Math.min(w, h) / 2.2f, paint);
            }
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(d), x, y + paint.getTextSize() / 3, paint);
        }
    }
}
