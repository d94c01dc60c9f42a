/*
 * Month grid built from TextViews in seven columns. build() clears the grid, adds blank cells up
 * to the weekday of the first day, then adds one cell per day and highlights each day whose
 * yyyyMMdd key is in the selected list. Each setter that changes what is drawn calls build()
 * again. A click can report a toggle request and then a plain click to the two listeners. The view
 * never changes the selection itself, so a new highlight appears only after setSelectDate.
 */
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
 * 月历: 按月显示日期, 标出选中的日期 (yyyyMMdd), 点击日期回调
 */
public class CalendarView extends GridLayout {
    /**
     * Shared with callers through getCalendar and setCalendar, and the month moves mutate it in
     * place.
     */
    private Calendar calendar = Calendar.getInstance();
    private List<String> selectDates = new ArrayList<>();
    private Typeface typeface = Typeface.DEFAULT;
    private boolean changeDateStatus;
    private OnDateChangeListener onDateChangeListener;
    private OnDataClickListener onDataClickListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(7);
        build();
    }

    private void build() {
        removeAllViews();
        // Works on a clone, so setting day 1 does not move the shown date.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so weeks start on Sunday; a month that begins on a
        // Wednesday (4) gets three blank cells.
        for (int i = 1; i < c.get(Calendar.DAY_OF_WEEK); i++) {
            addView(new TextView(getContext()));
        }
        final int year = getYear(), month = getMonth();
        for (int d = 1; d <= c.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            final int day = d;
            // MONTH is zero-based, hence month + 1. Month index 2 and day 5 give the year followed
            // by 0305, and entries in the selected list must match this format exactly.
            final String date = String.format(Locale.CHINA, "%d%02d%02d", year, month + 1, day);
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(day));
            cell.setGravity(Gravity.CENTER);
            cell.setTypeface(typeface);
            cell.setPadding(12, 12, 12, 12);
            cell.setBackgroundColor(selectDates.contains(date) ? Color.parseColor("#fbc601") : Color.TRANSPARENT);
            cell.setOnClickListener(v -> {
                if (changeDateStatus && onDateChangeListener != null) {
                    // isSelect is the state the tap asks for: true when the day is not yet
                    // selected.
                    onDateChangeListener.onSelectedDayChange(this, !selectDates.contains(date), year, month, day);
                }
                if (onDataClickListener != null) {
                    // The month passed to both listeners stays zero-based.
                    onDataClickListener.onDataClick(this, year, month, day);
                }
            });
            addView(cell);
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    /**
     * The instance is kept, not copied, so lastMonth and nextMonth change the caller's Calendar
     * too.
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        build();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        build();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH);
    }

    public void lastMonth() {
        // Calendar.add rolls the year over, so stepping back from January shows December of the
        // previous year.
        calendar.add(Calendar.MONTH, -1);
        build();
    }

    public void nextMonth() {
        calendar.add(Calendar.MONTH, 1);
        build();
    }

    public void setSelectDate(List<String> dates) {
        // Copied, so later edits to the caller's list do not change the highlights.
        selectDates = new ArrayList<>(dates);
        build();
    }

    public void setChangeDateStatus(boolean changeDateStatus) {
        // No rebuild is needed, because the click handlers read this flag at tap time.
        this.changeDateStatus = changeDateStatus;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        onDateChangeListener = listener;
    }

    public void setOnDataClickListener(OnDataClickListener listener) {
        onDataClickListener = listener;
    }

    public interface OnDateChangeListener {
        void onSelectedDayChange(CalendarView view, boolean isSelect, int year, int month, int dayOfMonth);
    }

    public interface OnDataClickListener {
        void onDataClick(CalendarView view, int year, int month, int day);
    }
}
