package app.core.main.ui.callback;

import android.view.View;
import android.view.ViewGroup;

import com.telrolor.core.view.adsorbent.SingleAdsorbentListener;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity;

/**
 * Pins the history strip under the title bar once the spacer row scrolls past the top, and puts it
 * back into the spacer when the spacer comes back.
 */
public class ExchangeScrollListener extends SingleAdsorbentListener {
    private final ExchangeActivity activity;

    public ExchangeScrollListener(ExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int anchorPosition() {
        // Row 1 is the spacer; its scrolling past the top pins the strip.
        return 1;
    }

    @Override
    public View pinnedView() {
        return ExchangeActivity.getPinView(activity);
    }

    @Override
    public ViewGroup rowHolder() {
        return ExchangeActivity.getSpacerLayout(activity);
    }

    @Override
    public ViewGroup pinHolder() {
        // The list's parent takes the pinned strip, so it floats over the list rather than
        // scrolling with it.
        return (ViewGroup) activity.mRecyclerView.getParent();
    }
}
