/*
 * Keeps DetailLoadCallback's parsing and error handling but replaces its onResponse. This response
 * is not stored, and it sets neither seller nor slider images. Only the item's detail images reach
 * the image list.
 */
package app.base.main.ui.callback;

import com.telrolor.core.bean.wxy.detail.DetailBean;
import com.telrolor.shengqiangou.main.activity.DetailActivity;

import java.util.List;

/**
 * The detail images of the shown ware, put into its list.
 */
public class DetailImagesCallback extends DetailLoadCallback {

    public DetailImagesCallback(DetailActivity activity) {
        super(activity);
    }

    @Override
    public void onResponse(DetailBean bean, int id) {
        List images = DetailActivity.assignDetailImages(activity, bean.getItem_detail());
        DetailActivity.imageAdapterOf(activity).setNewData(images);
    }
}
