/*
 * Shows one category's wares in a two-column grid. newInstance stores the category id in the
 * arguments. onCreateView builds the grid and requests the first twenty wares, and the response
 * replaces the adapter's data. A tap on a ware's cell is passed to the parent HomeFragment, so
 * this fragment must be nested inside one.
 */
package com.telrolor.shengqiangou.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.WareBean;
import com.telrolor.core.view.adsorbent.ChildRecyclerView;
import com.telrolor.shengqiangou.main.adapter.HorizontalAdapter;
import com.zhy.http.okhttp.callback.StringCallback;

import common.app.data.remote.api.ApiHelper;
import okhttp3.Call;

/**
 * One category page of the home tab: the wares of that category; a tap opens the detail.
 */
public class HomePageFragment extends Fragment implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Created with the fragment rather than with the view, so it keeps its data when the view is
     * rebuilt; onCreateView then refreshes it again.
     */
    public HorizontalAdapter adapter = new HorizontalAdapter(R.layout.fragment_layout_home_horiz_item, null);

    public static HomePageFragment newInstance(int id) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        HomePageFragment fragment = new HomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ChildRecyclerView recycler = new ChildRecyclerView(getContext());
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter.setOnItemChildClickListener(this);
        recycler.setAdapter(adapter);
        // The fragment must have been made through newInstance, or getArguments returns null here.
        refresh(getArguments().getInt("id"));
        return recycler;
    }

    public void refresh(int id) {
        // Asks for any type, this category, listed order, not descending, page 1 with 20 items.
        ApiHelper.requestWares(-1, id, 0, 0, 1, 20, new StringCallback() {
            // A failed request leaves the current list as it is.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // setNewData replaces the whole list; the id parameter here is the request id,
                // which shadows the category id.
                adapter.setNewData(JSON.parseArray(response, WareBean.class));
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the adapter's data, and the cast fails unless the parent fragment
        // is a HomeFragment.
        HomeFragment.onWareClick((HomeFragment) getParentFragment(), (WareBean) adapter.getItem(position));
    }
}
