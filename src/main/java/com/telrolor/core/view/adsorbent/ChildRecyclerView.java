/*
 * RecyclerView that adds nothing but its type: ParentRecyclerView's hit test searches for
 * instances of this class under the finger to decide which list takes a drag.
 */
package com.telrolor.core.view.adsorbent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Inner list that a ParentRecyclerView hands scrolling to.
 */
public class ChildRecyclerView extends RecyclerView {

    public ChildRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * The two-argument form is the one layout inflation calls.
     */
    public ChildRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
