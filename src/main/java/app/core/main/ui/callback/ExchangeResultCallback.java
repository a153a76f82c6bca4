package app.core.main.ui.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrolor.core.bean.user.UserBean;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import app.base.core.util.AppUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Tells the outcome of a payout. On success the stored user and the balance take the points left and
 * the history reloads; a refusal shows the server's message.
 */
public class ExchangeResultCallback extends StringCallback {
    private final ExchangeActivity activity;

    public ExchangeResultCallback(ExchangeActivity activity) {
        this.activity = activity;
    }

    // Refusals carry their reason in the body, so every answer is read
    @Override
    public boolean validateReponse(Response response, int id) {
        return true;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        AppUtils.showToast("兑换失败");
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject result = JSON.parseObject(response);
        // Any "msg" key counts as a refusal; the stored user stays as it was.
        if (result.containsKey("msg")) {
            AppUtils.showToast(result.getString("msg"));
            return;
        }
        // A success without "points" stores 0.
        long points = result.getLongValue("points");
        String pid = activity.user.getPid();
        // The stored user with this pid must exist; the blocking write runs on the thread that
        // opened userManager's Realm.
        activity.userManager.realm.executeTransaction(realm -> realm.where(UserBean.class).equalTo("pid", pid).findFirst().setPoints(points));
        // Re-read after the write, so the screen holds the new points before showBalance draws
        // them.
        ExchangeActivity.setUser(activity, activity.userManager.getUser());
        activity.showBalance();
        AppUtils.showToast("兑换成功");
        // Reloaded last, after the balance is shown.
        ExchangeActivity.reloadExchangeRecords(activity);
    }
}
