/*
 * Indicator contract: set up with a count and a gravity, then given the current position.
 */
package com.galtevan.widget.banner;

public interface HintView {
    //初始化数量
    void initView(int length, int gravity);
    //更改position
    void setCurrent(int current);
}
