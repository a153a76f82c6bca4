/*
 * Binds each ware to a cell: its name, its price formatted with a yuan sign, and the first of its
 * comma-separated images. Taps on the cell container go to the adapter's child-click listener.
 */
package com.telrolor.shengqiangou.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.WareBean;

import java.util.List;

import common.app.data.remote.api.ApiHelper;

/**
 * Wares with their first image, name and price; a tap on one is a child click.
 */
public class HorizontalAdapter extends BaseQuickAdapter<WareBean, BaseViewHolder> {

    public HorizontalAdapter(int layoutResId, List<WareBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WareBean item) {
        helper.setText(R.id.home_horiz_name, item.getSname())
                .setText(R.id.home_horiz_price, "¥" + ApiHelper.formatPrice(item.getSprice()))
                .addOnClickListener(R.id.home_horiz_item);
        // Splits on an ASCII or full-width comma and keeps the first piece, so "a.jpg，b.jpg" loads
        // a.jpg; a string with no comma is loaded whole.
        ApiHelper.loadImage(helper.itemView.getContext(), item.getSimgs().split("[,，]")[0], helper.getView(R.id.home_horiz_img));
    }
}
