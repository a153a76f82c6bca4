/*
 * Binds each gift entry to a card, showing its name as the cash text and getRcode followed by a
 * points suffix. Only the exchange button reports child clicks.
 */
package com.telrolor.shengqiangou.main.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.user.GiftBean;

import java.util.List;

/**
 * Gift cards: the cash, the points it costs and its exchange button.
 */
public class HongbaoAdapter extends BaseQuickAdapter<GiftBean, BaseViewHolder> {

    public HongbaoAdapter(int layoutResId, List<GiftBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftBean item) {
        // The suffix is appended to the raw value, so 500 shows as 500积分.
        helper.setText(R.id.hongbao_cash, item.getRname())
                .setText(R.id.hongbao_points, item.getRcode() + "积分")
                .addOnClickListener(R.id.hongbao_exchange);
    }
}
