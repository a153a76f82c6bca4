/*
 * Builds a dialog in code: a vertical layout with a message and a text button whose tag is the
 * dialog itself, so a shared click handler can find and close it. The button does nothing until
 * setListener is called.
 */
package lib.common.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fanlitaoquanapp.wckjapp.R;

/**
 * A small notice with one button; the button's tag is the dialog.
 */
public class PopupDialog2 extends Dialog {

    private final TextView button;

    public PopupDialog2(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding values here and on the button are pixels, not dp.
        layout.setPadding(40, 40, 40, 20);
        TextView text = new TextView(activity);
        text.setText(R.string.center_popup_text);
        layout.addView(text);
        button = new TextView(activity);
        button.setText(R.string.center_popup_ok);
        button.setPadding(0, 30, 0, 10);
        button.setTag(this);
        layout.addView(button);
        setContentView(layout);
    }

    public void setListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
