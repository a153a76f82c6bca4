/*
 * Sets the search bar's hint from the server's tag and ends the refresh either way.
 */
package app.shop.main.ui.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The search tag: {"tag"} becomes the search bar's hint; the default stays without one.
 */
public class SearchTagCallback extends StringCallback {

    private final HomeFragment fragment;

    public SearchTagCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        fragment.finishRefresh();
    }

    @Override
    public void onResponse(String response, int id) {
        String tag = JSON.parseObject(response).getString("tag");
        // A missing or empty tag keeps the current hint, and the bar is not refreshed.
        if (!TextUtils.isEmpty(tag)) {
            HomeFragment.setSearchHint(fragment, tag);
            // The bar is refreshed after the hint is stored, so it shows the new tag.
            HomeFragment.refreshSearchBar(fragment);
        }
        fragment.finishRefresh();
    }
}
