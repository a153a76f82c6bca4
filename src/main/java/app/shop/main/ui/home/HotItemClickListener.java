/*
 * Opens a ware's detail when a child view of a hot row is tapped.
 */
package app.shop.main.ui.home;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telrolor.core.bean.WareBean;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;

/**
 * A tap on a hot ware opens its detail.
 */
public class HotItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {

    private final HomeFragment fragment;

    public HotItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is cast to WareBean, so the hot adapter must hold only WareBeans. Only child
        // views registered for clicks reach this.
        HomeFragment.onWareClick(fragment, (WareBean) adapter.getItem(position));
    }
}
