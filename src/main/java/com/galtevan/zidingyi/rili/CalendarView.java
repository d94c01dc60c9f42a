package com.galtevan.zidingyi.rili;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

//月历: 每格一天, 可点选
public class CalendarView extends LinearLayout {
    private Calendar calendar = Calendar.getInstance();
    private Typeface typeface;
    private boolean changeDateStatus;
    private List<String> selectDate = new ArrayList<>();
    private OnDateChangeListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        draw();
    }

    private void draw() {
        removeAllViews();
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        int first = c.get(Calendar.DAY_OF_WEEK) - 1, days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int i = 0; i < first + days; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            if (i >= first) {
                final int day = i - first + 1;
                final String date = String.format(Locale.CHINA, "%d%02d%02d", getYear(), getMonth() + 1, day);
                cell.setText(String.valueOf(day));
                cell.setTypeface(typeface);
                cell.setBackgroundColor(selectDate.contains(date) ? Color.parseColor("#FDC501") : Color.TRANSPARENT);
                cell.setOnClickListener(v -> {
                    if (!changeDateStatus) {
                        return;
                    }
                    boolean select = !selectDate.remove(date);
                    if (select) {
                        selectDate.add(date);
                    }
                    draw();
                    if (listener != null) {
                        listener.onSelectedDayChange(this, select, getYear(), getMonth(), day);
                    }
                });
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        draw();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        draw();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public void lastMonth() {
        calendar.add(Calendar.MONTH, -1);
        draw();
    }

    public void nextMonth() {
        calendar.add(Calendar.MONTH, 1);
        draw();
    }

    public void setChangeDateStatus(boolean changeDateStatus) {
        this.changeDateStatus = changeDateStatus;
    }

    public void setSelectDate(List<String> selectDate) {
        this.selectDate = new ArrayList<>(selectDate);
        draw();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    public interface OnDateChangeListener {
        void onSelectedDayChange(@NonNull CalendarView view, boolean select, int year, int month, int day);
    }
}
