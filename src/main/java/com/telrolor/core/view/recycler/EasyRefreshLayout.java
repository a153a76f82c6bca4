/*
 * SwipeRefreshLayout with a few renamed controls. setEnablePullToRefresh turns the pull gesture on
 * or off through setEnabled, refreshComplete hides the spinner, and a load-more mode is kept in a
 * field that starts at NONE.
 */
package com.telrolor.core.view.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.core.widget.support.LoadMoreMode;

/**
 * Pull-to-refresh container of a list.
 */
public class EasyRefreshLayout extends SwipeRefreshLayout {

    /**
     * Extends the support listener, so it can be passed to setOnRefreshListener unchanged.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    private LoadMoreMode loadMoreMode = LoadMoreMode.NONE;

    public EasyRefreshLayout(Context context) {
        super(context);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnablePullToRefresh(boolean enable) {
        setEnabled(enable);
    }

    public void setLoadMoreModel(LoadMoreMode mode) {
        loadMoreMode = mode;
    }

    public void refreshComplete() {
        setRefreshing(false);
    }
}
