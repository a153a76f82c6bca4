/** Stand-in for the groupadapter library's GroupAdapter: rows of GroupEntity, one view type per group. */
package com.uis.groupadapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.group.GroupEntity;

public abstract class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<GroupEntity> data;
    private RecyclerView recyclerView;
    private int groupCount = -1;

    public GroupAdapter(List<GroupEntity> data) {
        this.data = data != null ? data : new ArrayList<GroupEntity>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    /** Sets how many view holders of each group type the RecyclerView's pool keeps. */
    public void b(int count) {
        groupCount = count;
        applyGroupCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        applyGroupCount();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    private void applyGroupCount() {
        if (recyclerView == null || groupCount < 0) {
            return;
        }
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        for (GroupEntity entity : data) {
            pool.setMaxRecycledViews(entity.getViewType(), groupCount);
        }
    }
}
