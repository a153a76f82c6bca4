/*
 * Tells the pinning logic which list row to watch and where the home tab strip moves.
 */
package app.shop.main.ui.home;

import android.view.View;
import android.view.ViewGroup;

import com.telrolor.core.view.adsorbent.SingleAdsorbentListener;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;

/**
 * Pins the tab strip over the list once its row (the fifth) scrolls past the top.
 */
public class HomeScrollListener extends SingleAdsorbentListener {

    private final HomeFragment fragment;

    public HomeScrollListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int anchorPosition() {
        // The fifth row, counting from 0.
        return 4;
    }

    @Override
    public View pinnedView() {
        // The tab strip moves between its row holder and the list layout.
        return HomeFragment.getTabLayout(fragment);
    }

    @Override
    public ViewGroup rowHolder() {
        return HomeFragment.getPinLayout(fragment);
    }

    @Override
    public ViewGroup pinHolder() {
        // While the strip is pinned, it sits in the main list layout above the list.
        return fragment.mainListLayout;
    }
}
