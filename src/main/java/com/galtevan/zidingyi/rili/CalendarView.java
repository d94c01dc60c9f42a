package com.galtevan.zidingyi.rili;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历: 每格一天, 点击选中或取消; 选中的日期 (yyyyMMdd) 高亮
 */
public class CalendarView extends GridLayout {
    private Calendar calendar = Calendar.getInstance();
    private Typeface typeface = Typeface.DEFAULT;
    private List<String> selected = new ArrayList<>();
    private boolean changeDateStatus;
    private OnDateChangeListener onDateChangeListener;
    private OnDataClickListener onDataClickListener;

    public interface OnDateChangeListener {
        void onSelectedDayChange(CalendarView view, boolean select, int year, int month, int day);
    }

    public interface OnDataClickListener {
        void onDataClick(CalendarView view, int year, int month, int day);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        fill();
    }

    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar) calendar.clone();
        fill();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        fill();
    }

    public void setSelectDate(List<String> dates) {
        selected = new ArrayList<>(dates);
        fill();
    }

    public void setChangeDateStatus(boolean changeDateStatus) {
        this.changeDateStatus = changeDateStatus;
    }

    public void setOnDateChangeListener(OnDateChangeListener l) {
        onDateChangeListener = l;
    }

    public void setOnDataClickListener(OnDataClickListener l) {
        onDataClickListener = l;
    }

    public void lastMonth() {
        calendar.add(Calendar.MONTH, -1);
        fill();
    }

    public void nextMonth() {
        calendar.add(Calendar.MONTH, 1);
        fill();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    private String key(int day) {
        return String.format(Locale.CHINA, "%d%02d%02d", getYear(), getMonth() + 1, day);
    }

    private void fill() {
        removeAllViews();
        Calendar first = getCalendar();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int width = getResources().getDisplayMetrics().widthPixels / 7;
        for (int i = 1; i < first.get(Calendar.DAY_OF_WEEK); i++) {
            addView(new TextView(getContext()), width, width);
        }
        for (int day = 1; day <= first.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            final int d = day;
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(day));
            cell.setTag(key(day));
            cell.setGravity(Gravity.CENTER);
            cell.setTypeface(typeface);
            cell.setBackgroundColor(selected.contains(key(day)) ? Color.parseColor("#fbc601") : Color.TRANSPARENT);
            cell.setOnClickListener(v -> {
                if (changeDateStatus && onDateChangeListener != null) {
                    boolean select = !selected.contains(key(d));
                    if (select) {
                        selected.add(key(d));
                        v.setBackgroundColor(Color.parseColor("#fbc601"));
                    }
                    onDateChangeListener.onSelectedDayChange(this, select, getYear(), getMonth(), d);
                }
                if (onDataClickListener != null) {
                    onDataClickListener.onDataClick(this, getYear(), getMonth(), d);
                }
            });
            addView(cell, width, width);
        }
    }
}
