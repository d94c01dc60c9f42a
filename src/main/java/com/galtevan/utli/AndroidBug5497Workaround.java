/*
 * Resizes the first child of an activity's content frame to the window's visible height whenever
 * that height is more than a quarter short of the root view's height, and restores MATCH_PARENT
 * otherwise. A global layout listener rechecks this on every layout pass, so one call to
 * assistActivity is enough, but only after the content view is set, since child 0 is read once.
 */
package com.galtevan.utli;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏时软键盘挡住输入框: 内容高度跟随可见区域
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            child.getWindowVisibleDisplayFrame(r);
            int height = r.bottom - r.top;
            // Root 2000 and visible 1200 gives a gap of 800, which exceeds 500, so the height
            // becomes 1200. Visible 1900 gives a gap of 100, so MATCH_PARENT returns.
            if (height > 0 && child.getRootView().getHeight() - height > child.getRootView().getHeight() / 4) {
                if (child.getLayoutParams().height != height) {
                    child.getLayoutParams().height = height;
                    child.requestLayout();
                }
            } else if (child.getLayoutParams().height != FrameLayout.LayoutParams.MATCH_PARENT) {
                child.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                child.requestLayout();
            }
        });
    }
}
