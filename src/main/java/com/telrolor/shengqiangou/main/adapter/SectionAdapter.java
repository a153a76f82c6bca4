/*
 * Binds each banner entry as a home section cell with its name and image. Taps on the section
 * container reach the adapter's child-click listener rather than the item-click one.
 */
package com.telrolor.shengqiangou.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.BannerBean;

import java.util.List;

import common.app.data.remote.api.ApiHelper;

/**
 * Sections of the home tab: image and name; a tap on one is a child click.
 */
public class SectionAdapter extends BaseQuickAdapter<BannerBean, BaseViewHolder> {

    public SectionAdapter(int layoutResId, List<BannerBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerBean item) {
        // addOnClickListener only registers the view id; the listener set on the adapter decides
        // what a tap does.
        helper.setText(R.id.home_section_name, item.getBname()).addOnClickListener(R.id.home_section_item);
        ApiHelper.loadImage(helper.itemView.getContext(), item.getBimg(), helper.getView(R.id.home_section_img));
    }
}
