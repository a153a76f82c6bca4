/*
 * A Realm change listener that passes the observed user's unread count to CenterFragment and then
 * redraws the badge.
 */
package lib.common.app.main.center;

import com.telrolor.core.bean.user.UserBean;
import com.telrolor.shengqiangou.main.fragment.CenterFragment;

import io.realm.RealmChangeListener;

/**
 * The stored user's unread count goes to the badge.
 */
public class UserInfoListener implements RealmChangeListener<UserBean> {

    private final CenterFragment fragment;

    public UserInfoListener(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange(UserBean user) {
        // The count is set before the badge is updated, so the badge reads the new value.
        fragment.setUnreadCount(user.getUnread());
        fragment.updateUnreadBadge();
    }
}
