package app.core.main.ui.callback;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.telrolor.core.bean.user.ExchargeBean;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * Shows the payout history and sizes it to its records, or shows the empty view when there are none.
 */
public class ExchangeRecordsCallback extends StringCallback {
    private final ExchangeActivity activity;

    public ExchangeRecordsCallback(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The history keeps what it shows
    }

    @Override
    public void onResponse(String response, int id) {
        // The copy listener reads exchargeList by position, so the adapter takes the same list
        List<ExchargeBean> list = ExchangeActivity.setExchargeList(activity, JSON.parseArray(response, ExchargeBean.class));
        // setNewData replaces rather than appends, so a reload shows only the server's current
        // records.
        ExchangeActivity.getTixianAdapter(activity).setNewData(list);
        // VISIBLE only for a list with no records; any record hides it again.
        ExchangeActivity.getEmptyView(activity).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // A collapsed history stays collapsed
        if (!ExchangeActivity.getPinArrow(activity).isChecked()) {
            return;
        }
        View tixianView = ExchangeActivity.getTixianView(activity);
        ViewGroup.LayoutParams layoutParams = tixianView.getLayoutParams();
        // WRAP_CONTENT lets the expanded history grow or shrink to the new record count.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tixianView.setLayoutParams(layoutParams);
    }
}
