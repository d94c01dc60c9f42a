/*
 * Dialog base that sets its layout in the constructor, so subclasses can look up views right away.
 */
package com.galtevan.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 布局在构造时设置, 调用方可以在 show() 之前查找控件
 */
public class BaseDialog extends Dialog {
    public BaseDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
