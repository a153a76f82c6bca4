/*
 * A dialog built from the share layout with WeChat, QQ, save, link and token entries. One listener
 * set through setOnItemClickListener serves all five, so it must tell them apart by the clicked
 * view's id.
 */
package app.base.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fanlitaoquanapp.wckjapp.R;

/**
 * The share dialog: WeChat, QQ, save picture, copy link and copy token.
 */
public class ShareDialogBuilder extends Dialog {

    private static final int[] ITEMS = {R.id.dialog_share_wechat, R.id.dialog_share_qq, R.id.dialog_share_save,
            R.id.dialog_share_link, R.id.dialog_share_token};

    public ShareDialogBuilder(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_share);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        for (int id : ITEMS) {
            findViewById(id).setOnClickListener(listener);
        }
    }
}
