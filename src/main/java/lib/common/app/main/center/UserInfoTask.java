package lib.common.app.main.center;

import android.os.Handler;
import android.os.Looper;

import com.telrolor.shengqiangou.main.fragment.CenterFragment;

/**
 * Fetches the user's info; the request itself is sent from the main thread.
 */
public class UserInfoTask implements Runnable {

    private final CenterFragment fragment;
    private final String pid;
    private final String utoken;

    public UserInfoTask(CenterFragment fragment, String pid, String utoken) {
        this.fragment = fragment;
        this.pid = pid;
        this.utoken = utoken;
    }

    @Override
    public void run() {
        // Whatever thread runs this, the request is posted to the main looper. The empty third
        // argument is passed as it is.
        new Handler(Looper.getMainLooper()).post(() -> fragment.requestUserInfo(pid, utoken, ""));
    }
}
