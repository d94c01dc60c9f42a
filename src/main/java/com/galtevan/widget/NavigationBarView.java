/*
 * A title bar that inflates custom_navigation_bar into itself and exposes its back image, title
 * and right text views through getters and setters. Taps on the back and right views go through
 * this view's onClick to a ClickCallback that the caller sets. If no callback is set, those taps
 * do nothing.
 */
package com.galtevan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevan.R;

public class NavigationBarView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout navigation_layout;
    private ImageView leftView;
    private TextView titleView;
    private TextView rightView;

    public NavigationBarView(Context context) {
        this(context, null);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because attachToRoot is true, inflate returns this layout itself, so the lookups below
        // search the children it has just added.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_navigation_bar, this, true);
        navigation_layout = (RelativeLayout) view.findViewById(R.id.navigation_layout);
        leftView = (ImageView) view.findViewById(R.id.navigation_bar_lift);
        // Only the back and right views get this listener, so taps on the title never reach the
        // callback.
        leftView.setOnClickListener(this);
        titleView = ((TextView) view.findViewById(R.id.navigation_bar_titlt));
        rightView = ((TextView) view.findViewById(R.id.navigation_bar_right));
        rightView.setOnClickListener(this);
    }

    public RelativeLayout getNavigation_layout() {
        return navigation_layout;
    }

    public ImageView getBackView() {
        return leftView;
    }

    /***
     * 自定义返回按钮
     * @param resid
     */
    public void setBackViewImage(int resid) {
        leftView.setImageResource(resid);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /***
     * 设置标题
     * @param result
     */
    public void setTitle(String result) {
        titleView.setText(result);
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.callback = clickCallback;
    }

    private ClickCallback callback;

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so it dispatches by view id. The null checks let taps
        // arrive before setClickCallback has been called without failing.
        switch (v.getId()) {
            case R.id.navigation_bar_lift:
                if (callback != null)
                    callback.onBackClick();
                break;
            case R.id.navigation_bar_right:
                if (callback != null)
                    callback.onRightClick();
                break;
        }
    }

    public interface ClickCallback {
        void onBackClick();

        void onRightClick();
    }
}
