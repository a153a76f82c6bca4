/*
 * Parses one response into banners and sections and gives both to the home fragment. The banner
 * images are built in banner order so a page index maps back to its banner. The pager is set up
 * only after both lists are set. The sections list goes to the fragment and its adapter as one
 * object.
 */
package app.shop.main.ui.home;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telrolor.core.bean.BannerBean;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Banners and sections: {"banners", "sections"} fill the carousel and the sections grid.
 */
public class BannersCallback extends StringCallback {

    private final HomeFragment fragment;

    public BannersCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject json = JSON.parseObject(response);
        // A response without a "banners" array gives null here, and the call that follows throws.
        List<BannerBean> banners = json.getJSONArray("banners").toJavaList(BannerBean.class);
        HomeFragment.setBanners(fragment, banners);
        List<String> images = new ArrayList<>();
        for (BannerBean banner : banners) {
            // One image per banner in the same order, so page n shows banners.get(n).
            images.add(banner.getBimg());
        }
        HomeFragment.setBannerImages(fragment, images);
        // Called after setBanners and setBannerImages, so the pager is built from the new lists.
        HomeFragment.initBannerPager(fragment);

        List<BannerBean> sections = json.getJSONArray("sections").toJavaList(BannerBean.class);
        HomeFragment.setSectionItems(fragment, sections);
        // The fragment and the adapter hold the same list, so a clicked position matches its
        // section.
        HomeFragment.getSectionAdapter(fragment).setNewData(sections);
    }
}
