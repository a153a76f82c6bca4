package lib.common.base.user;

import com.telrolor.core.bean.user.UserBean;

import io.realm.Realm;
import io.realm.RealmChangeListener;

/**
 * Follows the stored user: the listener gets it now and after each change.
 */
public class UserInfoPresenter {

    /**
     * The store is opened on construction, and destroy must be called to close it.
     */
    private final Realm realm = Realm.getDefaultInstance();

    public void load(RealmChangeListener<UserBean> listener) {
        // The async query reaches the listener once loaded and again on each change.
        realm.where(UserBean.class).findFirstAsync().addChangeListener(listener);
    }

    public void destroy() {
        realm.close();
    }
}
