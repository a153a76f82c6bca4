/*
 * Fills the hot row from a JSON array of wares. Both outcomes end the refresh and the loading
 * dialog.
 */
package app.shop.main.ui.home;

import com.alibaba.fastjson.JSON;
import com.telrolor.core.bean.WareBean;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * The hot wares: [WareBean] fills the hot row.
 */
public class ProductListCallback extends StringCallback {

    private final HomeFragment fragment;

    public ProductListCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The refresh and the loading dialog end on failure too, so neither spins on.
        fragment.finishRefresh();
        fragment.dismissLoading();
    }

    @Override
    public void onResponse(String response, int id) {
        List<WareBean> wares = JSON.parseArray(response, WareBean.class);
        // The fragment and the adapter share this list, so positions match.
        HomeFragment.setHotWares(fragment, wares);
        HomeFragment.getHotAdapter(fragment).setNewData(wares);
        fragment.finishRefresh();
        fragment.dismissLoading();
    }
}
