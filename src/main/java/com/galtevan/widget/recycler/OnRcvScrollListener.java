/*
 * Calls onBottom each time scrolling of the attached RecyclerView comes to rest while the list
 * cannot scroll any further down. Subclasses override onBottom, which does nothing by default, to
 * react to that moment.
 */
package com.galtevan.widget.recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滑动到最后一项时回调 onBottom, 用于加载更多
 */
public abstract class OnRcvScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onBottom();
        }
    }

    public void onBottom() {
    }
}
