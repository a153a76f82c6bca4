/*
 * Opens the banner shown on the home pager when it is tapped.
 */
package app.shop.main.ui.home;

import android.view.View;

import com.telrolor.core.bean.BannerBean;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;

/**
 * A tap on the shown banner page opens that banner.
 */
public class BannerClickListener implements View.OnClickListener {

    private final HomeFragment fragment;

    public BannerClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The page index is used as an index into the banners list. This needs the pager pages in
        // the same order as that list, which BannersCallback builds from one list.
        int position = HomeFragment.getBannerPager(fragment).getCurrentItem();
        HomeFragment.onBannerClick(fragment, (BannerBean) HomeFragment.getBanners(fragment).get(position));
    }
}
