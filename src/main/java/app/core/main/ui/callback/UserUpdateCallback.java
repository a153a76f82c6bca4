package app.core.main.ui.callback;

import com.telrolor.core.bean.user.UserBean;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity;

/**
 * Gives the exchange screen the stored user whenever it changes.
 */
public class UserUpdateCallback {
    private final ExchangeActivity activity;

    public UserUpdateCallback(ExchangeActivity activity) {
        this.activity = activity;
    }

    public void onUpdate(UserBean user) {
        // Only hands the user on; the balance is not redrawn here.
        ExchangeActivity.setUser(activity, user);
    }
}
