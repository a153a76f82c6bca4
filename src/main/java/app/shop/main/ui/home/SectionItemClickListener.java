/*
 * Sends a tap on a section's child view to the same handler that banners use.
 */
package app.shop.main.ui.home;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolor.core.bean.BannerBean;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;

/**
 * A tap on a section acts like a banner.
 */
public class SectionItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    private final HomeFragment fragment;

    public SectionItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is cast to BannerBean, so sections share the banner's btype handling.
        HomeFragment.onBannerClick(fragment, (BannerBean) adapter.getItem(position));
    }
}
