/*
 * GroupAdapter whose rows are prebuilt views. rows wraps each view in a GroupEntity with its
 * index, onCreateViewHolder hands that same view to a new holder, and binding does nothing.
 */
package com.telrolor.core.view.adsortbent;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.uis.groupadapter.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

import app.group.GroupEntity;

/**
 * Shows ready-made views as the rows of a list, one row each, in the given order.
 */
public class BaseRecyclerAdapter extends GroupAdapter {

    public BaseRecyclerAdapter(List<View> views) {
        super(rows(views));
    }

    private static List<GroupEntity> rows(List<View> views) {
        List<GroupEntity> rows = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            rows.add(new GroupEntity(i, views.get(i)));
        }
        return rows;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is looked up by viewType, so each row's view type must equal its index, which
        // rows aims at by passing i to GroupEntity; one view per type also means one holder per
        // row.
        View view = (View) data.get(viewType).getData();
        // A view already in a parent must be detached before RecyclerView can add it.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only width and height carry over into the RecyclerView.LayoutParams the list needs;
        // without params the row fills the width and wraps its height.
        view.setLayoutParams(params == null ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(params.width, params.height));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
