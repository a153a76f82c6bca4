/*
 * Handles the user-info response for CenterFragment. It parses the user, keeps the old session
 * token when the response has none, stores the user, then refreshes the fragment's views.
 */
package lib.common.app.main.center;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telrolor.core.bean.user.UserBean;
import com.telrolor.shengqiangou.main.fragment.CenterFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * The user from user/info: stored and shown on the tab. On an error the stored user stays.
 */
public class UserInfoCallback extends StringCallback {

    private final CenterFragment fragment;

    public UserInfoCallback(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {
        UserBean user = JSON.parseObject(response, UserBean.class);
        // Without this, an empty or missing utoken would overwrite the stored one;
        // fragment.currentUser must be non-null here.
        if (TextUtils.isEmpty(user.getUtoken())) {
            user.setUtoken(fragment.currentUser.getUtoken());
        }
        // The user is saved before currentUser and the views change, so the views show what is
        // stored.
        fragment.userManager.saveUser(user);
        fragment.currentUser = user;
        fragment.updateUserViews();
    }
}
