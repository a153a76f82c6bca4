/*
 * Scroll listener that moves one view between two containers. On each onScrolled it checks whether
 * the anchor row has reached or passed the list's top, then moves pinnedView into pinHolder, or
 * back into rowHolder if not. Subclasses supply the anchor and the three views, and the list must
 * use a LinearLayoutManager.
 */
package com.telrolor.core.view.adsorbent;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pins one view: once the row at anchorPosition reaches the top of the list the view
 * sits in pinHolder, otherwise back in its row's rowHolder.
 */
public abstract class SingleAdsorbentListener extends RecyclerView.OnScrollListener {

    public boolean pinned;

    public abstract int anchorPosition();

    public abstract View pinnedView();

    public abstract ViewGroup rowHolder();

    public abstract ViewGroup pinHolder();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View row = manager.findViewByPosition(anchorPosition());
        // With anchor 2, first visible item 3 pins; item 2 at top -10 or 0 pins; item 2 at top 5
        // unpins.
        pinned = manager.findFirstVisibleItemPosition() > anchorPosition() || (row != null && row.getTop() <= 0);
        move(pinnedView(), pinned ? pinHolder() : rowHolder());
    }

    public void move(View view, ViewGroup target) {
        // When the view is already in place, returning here avoids a remove and add on every
        // scroll frame.
        if (view == null || target == null || view.getParent() == target) {
            return;
        }
        // A view can have only one parent, so addView would throw unless the view is detached
        // first.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        target.addView(view);
    }
}
