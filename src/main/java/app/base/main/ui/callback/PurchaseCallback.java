package app.base.main.ui.callback;

import com.telrolor.core.bean.WareBean;
import com.telrolor.shengqiangou.main.activity.DetailActivity;

import okhttp3.Call;

/**
 * The purchase link of a ware: kept and opened; without it the original link opens.
 */
public class PurchaseCallback extends ShareCallback {

    // sid names the ware asked for, the one the screen shows.
    public PurchaseCallback(DetailActivity activity, String sid) {
        // sid is not kept; the ware comes from the screen instead.
        super(activity);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Any failure falls back to the original link, with no toast, unlike sharing.
        DetailActivity.openOriginalLink(activity, 0);
    }

    @Override
    public void onResponse(WareBean links, int id) {
        DetailActivity.openLinkFor(activity, keepLinks(links).getCrslink());
    }
}
