/*
 * A click handler for a popup button: it closes the Dialog stored as the clicked view's tag, which
 * PopupDialog2 sets on its button.
 */
package lib.common.app.main.center;

import android.app.Dialog;
import android.view.View;

import com.telrolor.shengqiangou.main.fragment.CenterFragment;

/**
 * The popup's button closes it.
 */
public class DialogCallback implements View.OnClickListener {

    public DialogCallback(CenterFragment fragment) {
    }

    @Override
    public void onClick(View v) {
        ((Dialog) v.getTag()).dismiss();
    }
}
