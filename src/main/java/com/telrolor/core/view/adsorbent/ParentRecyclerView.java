package com.telrolor.core.view.adsorbent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Outer list of stacked rows. With conflict handling and child chain on, a drag up over a
 * ChildRecyclerView moves this list until it can go no further, then the child; a drag down moves the
 * child back to its top, then this list. With parent chain off, a drag this list can't take goes to
 * the child.
 */
public class ParentRecyclerView extends RecyclerView {

    private boolean enableConflict;
    private boolean enableParentChain;
    private boolean enableChildChain;
    private float lastY;

    public ParentRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ParentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableConflict(boolean enable) {
        enableConflict = enable;
    }

    public void setEnableParentChain(boolean enable) {
        enableParentChain = enable;
    }

    public void setEnableChildChain(boolean enable) {
        enableChildChain = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only moves are judged; with conflict handling off, lastY is not kept up to date.
        if (enableConflict && e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Finger moving up (smaller y) scrolls content forward, direction 1 as
            // canScrollVertically expects; equal y counts as -1.
            int direction = e.getY() < lastY ? 1 : -1;
            lastY = e.getY();
            ChildRecyclerView child = childAt(this, e.getX(), e.getY());
            // Returning false leaves the gesture with the child: a drag up reaches it only once
            // this list is at its end, a drag down whenever the child isn't at its top.
            if (child != null && enableChildChain && child.canScrollVertically(direction)
                    && (direction < 0 || !canScrollVertically(direction))) {
                return false;
            }
            if (child != null && !enableParentChain && !canScrollVertically(direction)) {
                return false;
            }
        } else {
            // Down and other events reset lastY, so the first move compares against this touch,
            // not an old gesture.
            lastY = e.getY();
        }
        return super.onInterceptTouchEvent(e);
    }

    /**
     * Tries the topmost child first and recurses into the first group under the point, in that
     * group's coordinates; if that group holds no ChildRecyclerView, siblings beneath aren't
     * tried.
     */
    private static ChildRecyclerView childAt(ViewGroup group, float x, float y) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View view = group.getChildAt(i);
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()) {
                if (view instanceof ChildRecyclerView) {
                    return (ChildRecyclerView) view;
                }
                if (view instanceof ViewGroup) {
                    return childAt((ViewGroup) view, x - view.getLeft(), y - view.getTop());
                }
            }
        }
        return null;
    }
}
