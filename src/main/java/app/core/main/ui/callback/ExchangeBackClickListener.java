/*
 * Passes the back button's click to the exchange screen's onClicked.
 */
package app.core.main.ui.callback;

import android.view.View;

import com.telrolor.shengqiangou.main.activity.ExchangeActivity;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity_ViewBinding;

/**
 * The back button's click, sent to the screen's onClicked.
 */
public class ExchangeBackClickListener implements View.OnClickListener {
    private final ExchangeActivity target;

    public ExchangeBackClickListener(ExchangeActivity_ViewBinding binding, ExchangeActivity target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed along, so onClicked can tell this button by its id.
        target.onClicked(v);
    }
}
