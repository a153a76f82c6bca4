package app.base.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a link or the share dialog is on its way.
 */
public class ShareHelper extends Dialog {

    public ShareHelper(Activity activity) {
        super(activity);
        setContentView(new ProgressBar(activity));
        // Back or an outside tap may close it before the wait ends.
        setCancelable(true);
    }
}
