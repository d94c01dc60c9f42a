// Stand-in for WuXiaolong's PullLoadMoreRecyclerView: a RecyclerView in a SwipeRefreshLayout; pulling down refreshes, reaching the end loads more.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PullLoadMoreRecyclerView extends LinearLayout {
    private final SwipeRefreshLayout refresh;
    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    private boolean loading, loadMore = true;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refresh.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refresh, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh.setOnRefreshListener(() -> {
            if (listener != null) listener.onRefresh();
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && loadMore && !loading && listener != null && !rv.canScrollVertically(1)) {
                    loading = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setLinearLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setFooterViewText(CharSequence text) {
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener l) {
        listener = l;
    }

    public void setPullLoadMoreCompleted() {
        loading = false;
        refresh.setRefreshing(false);
    }

    public void setPushRefreshEnable(boolean enable) {
        loadMore = enable;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        loadMore = isLoadMore;
    }

    public void setRefreshing(boolean refreshing) {
        refresh.setRefreshing(refreshing);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
