package app.base.main.ui.callback;

import com.telrolor.shengqiangou.main.activity.DetailActivity;

import io.reactivex.functions.Action;

/**
 * The end of a wait on a link: 1 is the share wait, 0 the purchase wait, after which the original
 * link opens.
 */
public class ScheduleCallback implements Action {

    private final DetailActivity activity;
    private final int second;

    public ScheduleCallback(DetailActivity activity, int second) {
        this.activity = activity;
        this.second = second;
    }

    @Override
    public void run() {
        DetailActivity.closeShareDialogFor(activity);
        // Only the purchase wait opens the link; the share wait just closes the dialog.
        if (second == 0) {
            DetailActivity.openOriginalLink(activity, 0);
        }
    }
}
