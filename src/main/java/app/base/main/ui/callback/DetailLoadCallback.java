/*
 * Parses the detail response and handles its success and failure. On success it stores the detail,
 * hands it to the screen, then fills the seller view and the slider images. On failure the
 * screen's onLoadError runs. DetailImagesCallback reuses the parsing and the error path.
 */
package app.base.main.ui.callback;

import com.alibaba.fastjson.JSON;
import com.telrolor.core.bean.wxy.detail.DetailBean;
import com.telrolor.shengqiangou.main.activity.DetailActivity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The full detail of the shown ware: stored, then its seller and slider images shown.
 */
public class DetailLoadCallback extends Callback<DetailBean> {

    final DetailActivity activity;

    public DetailLoadCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public DetailBean parseNetworkResponse(Response response, int id) throws Exception {
        // The body can be read only once, so it is read here and nowhere else.
        return JSON.parseObject(response.body().string(), DetailBean.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        activity.onLoadError();
    }

    @Override
    public void onResponse(DetailBean bean, int id) {
        // executeTransaction runs the write at once on this thread. The detail is stored before
        // the screen is given it.
        DetailActivity.detailRepoOf(activity).realm.executeTransaction(realm -> realm.copyToRealmOrUpdate(bean));
        DetailActivity.assignDetailBean(activity, bean);
        // A detail may come without seller.
        if (bean.getSeller() != null) {
            DetailActivity.bindSellerInfoFor(activity, bean.getSeller());
        }
        // Runs whether or not a seller came.
        DetailActivity.updateSliderImagesFor(activity, bean.getImages());
    }
}
