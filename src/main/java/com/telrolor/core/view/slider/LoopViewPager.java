package com.telrolor.core.view.slider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Image slider. Auto-scroll turns a page every few seconds; with boundary looping on, it goes from
 * the last page back to the first, else it stops there.
 */
public class LoopViewPager extends ViewPager {

    /**
     * Milliseconds between turns, counted from the previous turn.
     */
    private static final long INTERVAL = 3000;

    private boolean boundaryLooping = true;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            int next = getCurrentItem() + 1;
            // Stops past the last page without looping, or with a single page; only
            // startAutoScroll starts it again.
            if (next < count || (boundaryLooping && count > 1)) {
                // Wraps to the first page, e.g. on page 4 of 5, next is 5, which goes to 0.
                setCurrentItem(next < count ? next : 0);
                postDelayed(this, INTERVAL);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoundaryLooping(boolean looping) {
        boundaryLooping = looping;
    }

    /**
     * Keeps the pages on either side built, so the turn from last to first shows no gap.
     */
    public void setBoundaryCaching(boolean caching) {
        setOffscreenPageLimit(caching ? 2 : 1);
    }

    public void startLooping() {
        setBoundaryLooping(true);
        startAutoScroll();
    }

    public void startAutoScroll() {
        // Removing first keeps at most one pending turn, so repeated calls don't speed up paging.
        removeCallbacks(turn);
        postDelayed(turn, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so it never runs for a detached view.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
