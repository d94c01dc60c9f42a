/*
 * Turns a ListView into a single-choice picker whose index lives in current. A click calls
 * setSelection, which stores the index, scrolls to it, pushes the mapped list to a joined view and
 * redraws. drawChild then colours the row at current with style.selectedTextColor and every other
 * row with style.textColor.
 */
package com.galtevan.widget.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevan.widget.wheelview.adapter.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 选择列表: 点击一项即选中, 选中项以 selectedTextColor 显示; join 后选中变化时联动另一个列表的数据
 */
public class WheelView extends ListView {
    public enum Skin {Common, Holo, None}

    public static class WheelViewStyle {
        public int selectedTextSize = 16;
        public boolean selectedTextBold;
        public int textSize = 14;
        public int selectedTextColor = 0xFF000000;
        public int textColor = 0xFF999999;
        public int holoBorderColor = 0xFFDEDEDE;
    }

    private ArrayWheelAdapter<String> wheelAdapter;
    private WheelViewStyle style = new WheelViewStyle();
    private int current;
    private WheelView joinView;
    /**
     * Keyed by the selected item's text. A text with no entry gives the joined view null, which
     * its adapter turns into an empty list with selection 0.
     */
    private HashMap<String, List<String>> joinDatas;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener((parent, view, position, id) -> setSelection(position));
    }

    @SuppressWarnings("unchecked")
    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        wheelAdapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        // Only None removes the dividers; Common and Holo both draw 1px lines.
        setDividerHeight(skin == Skin.None ? 0 : 1);
    }

    public void setWheelSize(int size) {
        // Height is 40dp per row, e.g. 5 rows at density 2 give a 400px minimum.
        setMinimumHeight((int) (size * 40 * getResources().getDisplayMetrics().density));
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
    }

    public void setWheelData(List<String> data) {
        // setWheelAdapter must be called first, because wheelAdapter is used here without a null
        // check.
        wheelAdapter.setData(data);
        // Keeps the previous index when it still fits the new data and otherwise falls back to 0,
        // e.g. current 3 with 2 items selects 0.
        setSelection(data != null && current < data.size() ? current : 0);
    }

    @Override
    public void setSelection(int position) {
        current = position;
        super.setSelection(position);
        // The position is checked against the count so that an index past the data never reaches
        // getItem.
        if (joinView != null && joinDatas != null && wheelAdapter != null && position < wheelAdapter.getCount()) {
            joinView.setWheelData(joinDatas.get(wheelAdapter.getItem(position)));
        }
        invalidateViews();
    }

    public int getSelection() {
        return current;
    }

    public int getCurrentPosition() {
        return current;
    }

    public void join(WheelView view) {
        joinView = view;
    }

    public void joinDatas(HashMap<String, List<String>> datas) {
        joinDatas = datas;
    }

    @Override
    protected boolean drawChild(android.graphics.Canvas canvas, View child, long drawingTime) {
        // getPositionForView maps the child to its adapter position, so recycled rows get the
        // colour for the item they now show.
        int position = getPositionForView(child);
        if (child instanceof TextView) {
            ((TextView) child).setTextColor(position == current ? style.selectedTextColor : style.textColor);
        }
        return super.drawChild(canvas, child, drawingTime);
    }
}
