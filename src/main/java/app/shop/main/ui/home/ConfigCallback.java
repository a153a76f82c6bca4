/*
 * Stores the guide URL and the rid from the server's config in AppUtils' static fields. The
 * fragment is not kept.
 */
package app.shop.main.ui.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import app.base.core.util.AppUtils;
import okhttp3.Call;

/**
 * The app config: {"guide", "rid"} keeps the guide page and the banner rid.
 */
public class ConfigCallback extends StringCallback {

    public ConfigCallback(HomeFragment fragment) {
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject json = JSON.parseObject(response);
        // getString gives null for a missing key, and null is stored over the previous value.
        AppUtils.setGuideUrl(json.getString("guide"));
        AppUtils.setRid(json.getString("rid"));
    }
}
