package app.core.base.user;

import com.telrolor.core.bean.user.UserBean;

import app.core.main.ui.callback.UserUpdateCallback;
import io.realm.RealmChangeListener;

/**
 * Hands each new version of the stored user to the screen's UserUpdateCallback.
 */
public class UserChangeListener implements RealmChangeListener<UserBean> {
    private final UserUpdateCallback callback;

    public UserChangeListener(UserUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onChange(UserBean user) {
        callback.onUpdate(user);
    }
}
