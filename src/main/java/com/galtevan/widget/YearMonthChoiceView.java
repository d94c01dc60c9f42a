/*
 * A full-width dialog anchored to the bottom of the screen lets the user pick a year and a month
 * from two wheels, then reports the choice to a listener. onCreate sets up the window and the
 * buttons. createTime then builds a list of year labels and a map from each year label to its
 * month labels, and both wheels are fed from these. On confirm, the wheel positions are looked up
 * in that list and map, the "年" and "月" suffixes are stripped, and onSure gets the bare numbers
 * before the dialog closes.
 */
package com.galtevan.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.galtevan.R;
import com.galtevan.widget.wheelview.adapter.ArrayWheelAdapter;
import com.galtevan.widget.wheelview.widget.WheelView;
import com.calvavan.core.util.timer.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YearMonthChoiceView extends Dialog {

    private Context mContext;

    private OnYearMonthChoiceViewListener listener;

    private WheelView custom_year_month_choice_year,custom_year_month_choice_month;

    /**
     * Set to one year before the current year when the instance is built, so createTime adds
     * exactly one earlier year.
     */
    private int startYear = TimeUtil.getYear() - 1;

    /**
     * Keyed by the same year labels stored in lists, which lets the confirm handler find a year's
     * months.
     */
    private HashMap<String, List<String>> maps;

    private List<String> lists;

    public YearMonthChoiceView(Context context,OnYearMonthChoiceViewListener listener) {
        super(context, R.style.dialogStyle);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_year_month_choice);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PickerAnim);
        // The back key cannot close the dialog, so only the two buttons close it.
        setCancelable(false);
        custom_year_month_choice_year = findViewById(R.id.custom_year_month_choice_year);
        custom_year_month_choice_month = findViewById(R.id.custom_year_month_choice_month);
        findViewById(R.id.custom_year_month_choice_btn_cancel).setOnClickListener(v -> cancel());
        findViewById(R.id.custom_year_month_choice_btn_sure).setOnClickListener(v -> {
            String year = lists.get(custom_year_month_choice_year.getCurrentPosition());
            // Both lookups use wheel positions, so this assumes the month wheel shows the list for
            // the selected year.
            String month = maps.get(year).get(custom_year_month_choice_month.getCurrentPosition());
            // The suffixes are removed so the listener gets bare numbers, e.g. "3月" becomes "3".
            listener.onSure(year.replace("年",""),month.replace("月",""));
            cancel();
        });
        createTime();
    }

    private void createTime() {
        maps = new HashMap<>();
        lists = new ArrayList<>();
        int year = TimeUtil.getYear();
        int month = TimeUtil.getMonth();
        List<String> month_lists = new ArrayList<>();
        // The current year only offers months up to now, newest first: with month 3 this gives
        // "3月", "2月", "1月".
        for (int j = 0; j < month; j++) {
            month_lists.add((month - j) + "月");
        }
        maps.put(year + "年",month_lists);
        lists.add(year+"年");
        //循环获取相差年份
        if((year - startYear) > 0){ //说明当前日期大于开始日期
            // Number of earlier years to add. Zero or a negative value skips the loop, leaving
            // only the current year.
            int years = (year - startYear);
            for (int i = 0; i < years; i++) {
                List<String> month_lists_i = new ArrayList<>();
                for (int j = 0; j < 12; j++) {
                    month_lists_i.add((j + 1) + "月");
                }
                // Earlier years get all twelve months in ascending order and are placed after the
                // current year in lists.
                maps.put((year - (i + 1)) + "年",month_lists_i);
                lists.add((year - (i + 1)) + "年");
            }
        }
        setWheelView(custom_year_month_choice_year);
        custom_year_month_choice_year.setWheelData(lists);
        setWheelView(custom_year_month_choice_month);
        // setWheelView has just set the selection to 0, so this loads lists.get(0), the current
        // year's months.
        custom_year_month_choice_month.setWheelData(maps.get(lists.get(custom_year_month_choice_year.getSelection())));
        custom_year_month_choice_year.join(custom_year_month_choice_month);
        custom_year_month_choice_year.joinDatas(maps);
    }

    private void setWheelView(WheelView wheelView){
        wheelView.setWheelAdapter(new ArrayWheelAdapter<>(mContext));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setSelection(0);
        wheelView.setWheelSize(5);
        WheelView.WheelViewStyle style = getWheelViewStyle();
        wheelView.setStyle(style);
    }

    /**
     * Both wheels share this style: the selected row is larger, bold and highlighted, and the
     * other rows are smaller and grey.
     */
    private WheelView.WheelViewStyle getWheelViewStyle(){
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextSize = 18;
        style.selectedTextBold = true;
        style.textSize = 14;
        style.selectedTextColor = Color.parseColor("#FAC002");
        style.textColor = Color.parseColor("#999999");
        style.holoBorderColor = Color.parseColor("#dedede");
        return style;
    }

    public interface OnYearMonthChoiceViewListener {
        void onSure(String year, String month);
    }
}
