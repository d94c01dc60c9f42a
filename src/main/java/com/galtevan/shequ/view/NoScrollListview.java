/*
 * A `ListView` that always reports the full height of all its rows, so it can sit inside a
 * scrolling parent without being cut down to a single row.
 */
package com.galtevan.shequ.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

//在ScrollView中嵌套ListView时，让ListView按全部内容测量高度，避免只显示一行
public class NoScrollListview extends ListView {
    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a `MeasureSpec` hold the mode, so the largest size is `MAX_VALUE >>
        // 2`. With `AT_MOST`, the list then measures every child.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
