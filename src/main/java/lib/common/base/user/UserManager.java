package lib.common.base.user;

import com.telrolor.core.CoreApplication;
import com.telrolor.core.bean.user.UserBean;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import app.base.core.util.AppUtils;
import common.app.data.remote.api.ApiHelper;
import io.realm.Realm;
import okhttp3.Call;

/**
 * The logged-in user, kept in the local store.
 */
public class UserManager {

    /**
     * Each manager opens its own store, and close releases it.
     */
    public Realm realm = Realm.getDefaultInstance();

    /**
     * The stored user, or null when nobody is logged in.
     */
    public UserBean getUser() {
        return realm.where(UserBean.class).findFirst();
    }

    /**
     * Replaces the stored user.
     */
    public void saveUser(UserBean user) {
        realm.executeTransaction(r -> {
            // Every stored user is deleted first, so at most one user is ever stored.
            r.delete(UserBean.class);
            r.copyToRealmOrUpdate(user);
        });
    }

    /**
     * Binds a WeChat id to the user on the server; once bound, the stored user takes it and onDone
     * runs on the main thread.
     */
    public void bindWechat(String pid, String wechat, Runnable onDone) {
        UserBean user = getUser();
        // Without a stored user, the utoken in both the token and the form is empty.
        String utoken = user == null ? "" : user.getUtoken();
        // The version code is fixed at 1005 and sent as text.
        String vscode = 1005 + "";
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(CoreApplication.instance);
        String imsi = AppUtils.getImsi(CoreApplication.instance);
        // The token joins these values in this exact order, ending with today's date. Reordering
        // or adding a value changes the token the server checks.
        String token = ApiHelper.makeToken(new String[]{vscode, cid, imei, imsi, pid, wechat, utoken, AppUtils.getDate("yyyy-MM-dd")});
        new PostFormBuilder().url("https://server.example/api/v2/app/user/wechat/bind").addParams("cid", cid).addParams("imei", imei)
                .addParams("imsi", imsi).addParams("pid", pid).addParams("token", token).addParams("utoken", utoken)
                .addParams("vscode", vscode).addParams("we", wechat).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppUtils.showToast("绑定失败");
            }

            @Override
            public void onResponse(String response, int id) {
                // The answer's body is not read. Only a stored user with this pid takes the WeChat
                // id, and onDone runs after the write commits.
                realm.executeTransactionAsync(r -> {
                    UserBean stored = r.where(UserBean.class).equalTo("pid", pid).findFirst();
                    if (stored != null) {
                        stored.setWechat(wechat);
                    }
                }, onDone::run);
            }
        });
    }

    public void close() {
        realm.close();
    }
}
