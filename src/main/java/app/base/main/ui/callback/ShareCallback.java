/*
 * Parses link responses into a WareBean. On success it copies the three links onto the screen's
 * ware and stores it. It then swaps the loading dialog for the share dialog. On failure it closes
 * the loading dialog and shows a toast. PurchaseCallback reuses keepLinks and the parsing.
 */
package app.base.main.ui.callback;

import com.alibaba.fastjson.JSON;
import com.telrolor.core.bean.WareBean;
import com.telrolor.shengqiangou.main.activity.DetailActivity;
import com.zhy.http.okhttp.callback.Callback;

import app.base.core.data.WareRepository;
import app.base.core.util.AppUtils;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The share links of the shown ware: kept on it and stored, then the share dialog opens.
 */
public class ShareCallback extends Callback<WareBean> {

    final DetailActivity activity;

    public ShareCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public WareBean parseNetworkResponse(Response response, int id) throws Exception {
        return JSON.parseObject(response.body().string(), WareBean.class);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // The loading dialog is closed on failure too, so it does not stay up.
        DetailActivity.closeShareDialogFor(activity);
        AppUtils.showToast("获取分享链接失败");
    }

    @Override
    public void onResponse(WareBean links, int id) {
        // Links are kept and stored before the dialog opens, so the dialog gets the ware that
        // already holds them.
        WareBean ware = keepLinks(links);
        DetailActivity.closeShareDialogFor(activity);
        DetailActivity.showShareDialogFor(activity, ware);
    }

    /**
     * Only the three link fields are taken from the response. The screen's ware keeps everything
     * else. The same object is returned, not a copy.
     */
    final WareBean keepLinks(WareBean links) {
        WareBean ware = DetailActivity.wareBeanOf(activity);
        ware.setCrslink(links.getCrslink());
        ware.setCrllink(links.getCrllink());
        ware.setCrtoken(links.getCrtoken());
        // copyToRealmOrUpdate writes over the stored ware with the same primary key, or adds it if
        // there is none.
        DetailActivity.collectRepoOf(activity).realm.executeTransaction(realm -> WareRepository.saveWare(ware, realm));
        return ware;
    }
}
