package app.core.main.ui.callback;

import com.alibaba.fastjson.JSON;
import com.telrolor.core.bean.user.GiftBean;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Puts the gift cards from the server into the screen's horizontal list.
 */
public class GiftListCallback extends StringCallback {
    private final ExchangeActivity activity;

    public GiftListCallback(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The list stays empty
    }

    @Override
    public void onResponse(String response, int id) {
        // The screen and the adapter share one list, so a clicked position finds its card
        List<GiftBean> list = ExchangeActivity.setGiftList(activity, JSON.parseArray(response, GiftBean.class));
        // Replaces rather than appends, so position 0 is the server's first card.
        ExchangeActivity.getHongbaoAdapter(activity).setNewData(list);
    }
}
