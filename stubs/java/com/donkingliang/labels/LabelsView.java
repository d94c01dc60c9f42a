// Stand-in for LabelsView (com.donkingliang.labels): one TextView per label, a tap toggles its selection.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends LinearLayout {
    private final List<Integer> selected = new ArrayList<>();

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub stacks the labels one per line, whereas the library wraps them into rows
        // across its width.
        setOrientation(VERTICAL);
    }

    public <T> void setLabels(List<T> labels) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < labels.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(String.valueOf(labels.get(i)));
            label.setPadding(24, 16, 24, 16);
            Integer position = i;
            label.setOnClickListener(v -> {
                if (!selected.remove(position)) {
                    selected.add(position);
                }
                v.setBackgroundColor(selected.contains(position) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.TRANSPARENT);
            });
            addView(label);
        }
    }

    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selected);
    }
}
