/*
 * Binds each payout record to a row showing its name, time and code as text. Only the code view is
 * registered for child clicks, so only taps on it reach the child-click listener.
 */
package com.telrolor.shengqiangou.main.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.user.ExchargeBean;

import java.util.List;

/**
 * Past payouts: the cash, the time and the withdrawal code, which copies on a click.
 */
public class HbtxAdapter extends BaseQuickAdapter<ExchargeBean, BaseViewHolder> {

    public HbtxAdapter(int layoutResId, List<ExchargeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchargeBean item) {
        // All three values are set as text unchanged, so the cash text is whatever getRname
        // returns.
        helper.setText(R.id.tixian_item_cash, item.getRname())
                .setText(R.id.tixian_item_time, item.getCtime())
                .setText(R.id.tixian_item_code, item.getQcode())
                .addOnClickListener(R.id.tixian_item_code);
    }
}
