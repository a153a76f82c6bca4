/*
 * Loads each image URL into the recycler_image view of its row, with no other binding and no click
 * handling.
 */
package com.telrolor.shengqiangou.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fanlitaoquanapp.wckjapp.R;

import java.util.List;

import common.app.data.remote.api.ApiHelper;

/**
 * The detail images of a ware, one a row.
 */
public class ImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The row's own context is passed to the loader, and the URL is used unchanged.
        ApiHelper.loadImage(helper.itemView.getContext(), item, helper.getView(R.id.recycler_image));
    }
}
