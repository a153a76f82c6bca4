package com.telrolor.shengqiangou;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrolor.shengqiangou.main.activity.HomeActivity;
import com.telrolor.shengqiangou.main.fragment.HomeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app headless: the stand-in server, then HomeActivity, and prints the text the home tab
 * shows once the server's answers have landed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * The rule starts the server and clears the store before the activity is built.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    public static void main(String[] args) {
        // Robolectric leaves threads behind, so the run ends here.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeFragment home = (HomeFragment) activity.homeFragment;
        // The wait ends once hot wares and banners have arrived and the search hint is no longer
        // 复制宝贝标题搜索.
        ServerRule.await(() -> home.hotWares != null && home.banners != null && !"复制宝贝标题搜索".equals(home.searchHint));
        dump(activity.getWindow().getDecorView());
    }

    private static void dump(View view) {
        // Only shown, non-empty text is printed, depth first in view order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
