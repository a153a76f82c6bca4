package com.telrolor.shengqiangou.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.user.UserBean;
import com.telrolor.shengqiangou.ServerRule;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity;
import com.telrolor.shengqiangou.main.activity.HomeActivity;
import com.telrolor.shengqiangou.main.activity.LoginActivity;
import com.telrolor.shengqiangou.main.activity.SettingActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.base.core.util.AppUtils;
import lib.common.base.dialog.PopupDialog2;
import lib.common.base.user.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class CenterFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private HomeActivity home;

    /** Starts the app as the launcher does and opens the centre tab. */
    private CenterFragment start() {
        // Started with no intent extras. The centre fragment exists only after its tab is tapped.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_tab_center).performClick();
        return (CenterFragment) home.centerFragment;
    }

    /** Lets the last tap's debounce end before the looper is reset for the next test. */
    @After
    public void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private ShadowActivity activity() {
        return shadowOf(home);
    }

    /** The page the tap opened (for a result or not); taps are let through once the last one is handled. */
    private Intent opened(View view) {
        shadowOf(getMainLooper()).idle();
        view.performClick();
        return activity().getNextStartedActivity();
    }

    private static String page(Intent intent) {
        // Keeps only the part after the last dot, e.g. ".main.activity.LoginActivity" becomes
        // "LoginActivity".
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    private List<String> tracked(int count) {
        // Waits for exactly this many reports. They are then sorted, so the check does not depend
        // on the order in which the reports arrive.
        ServerRule.await(() -> rule.requests("report/track").size() == count);
        List<String> codes = new ArrayList<>();
        for (Map<String, String> request : rule.requests("report/track")) {
            codes.add(request.get("code"));
        }
        Collections.sort(codes);
        return codes;
    }

    private static void assertLoggedIn(CenterFragment center, boolean in) {
        assertEquals(in ? View.VISIBLE : View.GONE, center.loginLayout.getVisibility());
        assertEquals(in ? View.GONE : View.VISIBLE, center.unloginLayout.getVisibility());
        // The head icon is enabled only while logged out.
        assertEquals(!in, center.userIcon.isEnabled());
    }

    @Test
    public void loggedOutShowsNothingAndEveryEntryAsksForLogin() {
        CenterFragment center = start();
        assertLoggedIn(center, false);
        assertEquals("0", center.userJifen.getText().toString());
        // Zero points show as "0" and "0.0元 ", trailing space included.
        assertEquals("0.0元 ", center.userMoney.getText().toString());
        for (View entry : new View[]{center.userIcon, center.unloginLayout.getChildAt(0), (View) center.userJifen.getParent(),
                center.orderAdd, center.orderHandle, center.orderLose, center.orderComp, center.corder}) {
            assertEquals("LoginActivity", page(opened(entry)));
        }
        assertEquals(View.GONE, center.unreadBadge.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_tab_unread).getVisibility());
        // Only two of the eight taps send a track report, and both carry code 40001.
        assertEquals(Arrays.asList("40001", "40001"), tracked(2));
    }

    @Test
    public void storedUserWithoutTokenCountsAsLoggedOut() {
        // A stored user without a utoken counts as logged out. No phone is shown and no user/info
        // request is sent.
        UserBean user = new UserBean();
        user.setPid("p1001");
        user.setPhone("13800001234");
        new UserManager().saveUser(user);
        CenterFragment center = start();
        assertLoggedIn(center, false);
        assertEquals("", center.userPhone.getText().toString());
        assertTrue(rule.requests("user/info").isEmpty());
    }

    @Test
    public void loggedInShowsTheUserThenWhatTheServerSends() {
        ServerRule.storeUser();
        // The server's 5678 points replace the stored 1234. The tab shows them as 56.78 and also
        // saves them locally.
        rule.server.user("p1001").put("points", 5678);
        CenterFragment center = start();
        assertLoggedIn(center, true);
        assertEquals("13800001234", center.userPhone.getText().toString());
        ServerRule.await(() -> "5678".equals(center.userJifen.getText().toString()));
        assertEquals("56.78元 ", center.userMoney.getText().toString());
        assertEquals(5678, new UserManager().getUser().getPoints());
        assertEquals("ut-5f2c9a", rule.requests("user/info").get(0).get("utoken"));
    }

    @Test
    public void refusedUserInfoKeepsTheStoredUser() {
        UserBean user = ServerRule.storeUser();
        user.setUtoken("ut-old");
        new UserManager().saveUser(user);
        rule.server.user("p1001").put("points", 5678);
        CenterFragment center = start();
        ServerRule.await(() -> rule.requests("user/info").size() == 1);
        // Waits a further 500 ms after the request, so that a late update would have shown up
        // before the asserts.
        long end = System.currentTimeMillis() + 500;
        ServerRule.await(() -> System.currentTimeMillis() > end);
        assertEquals("1234", center.userJifen.getText().toString());
        assertEquals("ut-old", new UserManager().getUser().getUtoken());
        // the icon still shows the logged-in head
        Object icon = center.userIcon.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // The trailing comma stops a longer resource id with the same leading digits from
        // matching.
        assertTrue(icon.toString().contains("model=" + R.mipmap.ic_login_icon + ","));
    }

    @Test
    public void menuRowsOpenTheirPagesAndTrackTheirCodes() {
        ServerRule.storeUser();
        CenterFragment center = start();
        // Every entry is tapped only after the rid from the server has been set to 7.
        ServerRule.await(() -> "7".equals(AppUtils.getRid()));
        assertEquals("ExchangeActivity", page(opened((View) center.userJifen.getParent())));
        assertEquals("OrderCommitActivity", page(opened(center.orderAdd)));
        TextView[] lists = {center.corder, center.orderHandle, center.orderComp, center.orderLose};
        // The array order gives the type extras: corder 0, orderHandle 1, orderComp 2, orderLose
        // 3.
        for (int type = 0; type < 4; type++) {
            Intent list = opened(lists[type]);
            assertEquals("OrderListActivity", page(list));
            assertEquals(type, list.getIntExtra("type", -1));
        }
        assertEquals("HistoryActivity", page(opened(center.czuji)));
        assertEquals("CollectActivity", page(opened(center.ccoll)));
        assertEquals("MessageActivity", page(opened(center.cmesg)));
        Intent guide = opened(center.cgong);
        assertEquals("H5PageActivity", page(guide));
        assertEquals("https://mall.shop.example/h5/guide.html", guide.getStringExtra("link"));
        assertEquals("ShareActivity", page(opened(center.cshare)));
        assertEquals("InfoActivity", page(opened(center.cabout)));
        Intent announce = opened(center.canno);
        assertEquals("LocalHtmlActivity", page(announce));
        assertEquals("file:////android_asset/announce.html", announce.getStringExtra("link"));
        assertEquals("SettingActivity", page(opened(center.csetting)));
        // The seven menu rows that track send codes 40002 to 40008.
        assertEquals(Arrays.asList("40002", "40003", "40004", "40005", "40006", "40007", "40008"), tracked(7));
    }

    @Test
    public void loginAndSettingResultsUpdateTheTab() {
        CenterFragment center = start();
        // A result with state false leaves the tab logged out. Result codes here are arbitrary
        // values.
        activity().receiveResult(opened(center.userIcon), 890, new Intent().putExtra("state", false));
        assertLoggedIn(center, false);

        UserBean user = ServerRule.storeUser();
        // A state-true result with the user's JSON logs the tab in and shows a popup. The popup's
        // second child closes it.
        activity().receiveResult(opened(center.userIcon), 789, new Intent().putExtra("state", true)
                .putExtra("bean", JSON.toJSONString(user)).putExtra("requestCode", 3002));
        assertLoggedIn(center, true);
        assertEquals("1234", center.userJifen.getText().toString());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof PopupDialog2 && popup.isShowing());
        ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertFalse(popup.isShowing());

        // With the stored user deleted, a settings result carrying only "checked" still leaves the
        // tab logged in.
        new UserManager().realm.executeTransaction(realm -> realm.delete(UserBean.class));
        activity().receiveResult(opened(center.csetting), 456, new Intent().putExtra("checked", true));
        assertLoggedIn(center, true);
    }

    @Test
    public void unreadBadgeShowsTheCountOnTheTabAndTheBar() {
        ServerRule.storeUser();
        CenterFragment center = start();
        TextView bar = home.findViewById(R.id.home_tab_unread);
        ServerRule.await(() -> "3".equals(center.unreadBadge.getText().toString()));
        assertEquals(View.VISIBLE, center.unreadBadge.getVisibility());
        assertEquals("3", bar.getText().toString());

        rule.server.user("p1001").put("unread", 100);
        // A state-true result reloads the unread count. At 100 both badges show "99+".
        activity().receiveResult(opened(center.csetting), 900, new Intent().putExtra("state", true));
        ServerRule.await(() -> "99+".equals(center.unreadBadge.getText().toString()));
        assertEquals("99+", bar.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void logsInWithASeededPhone() {
        CenterFragment center = start();
        Intent intent = opened(center.userIcon);
        // The login page is built by hand from the intent the tab started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        login.findViewById(R.id.login_button).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        login.phoneInput.setText("13900000000");
        login.findViewById(R.id.login_button).performClick();
        // An unknown phone keeps the login page open.
        ServerRule.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        login.phoneInput.setText("13800001234");
        login.findViewById(R.id.login_button).performClick();
        ServerRule.await(login::isFinishing);
        // Two requests, because the empty-phone tap sends none.
        assertEquals(2, rule.requests("user/login").size());
        // The login result is fed back to the home activity by hand.
        activity().receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertLoggedIn(center, true);
        assertEquals("13800001234", center.userPhone.getText().toString());
        assertEquals("1234", center.userJifen.getText().toString());
        ServerRule.await(() -> "7".equals(AppUtils.getRid()));
        ExchangeActivity exchange = Robolectric.buildActivity(ExchangeActivity.class, opened((View) center.userJifen.getParent())).setup().get();
        assertEquals("\uffe512.3", ((TextView) exchange.headerView.findViewById(R.id.tixian_yuer)).getText().toString());
    }

    @Test
    public void logsOutInTheSettingsThenAsksForLogin() {
        ServerRule.storeUser();
        CenterFragment center = start();
        ServerRule.await(() -> "3".equals(center.unreadBadge.getText().toString()));
        Intent intent = opened(center.csetting);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        Button button = setting.findViewById(R.id.setting_button);
        assertEquals("退出登录", button.getText().toString());
        button.performClick();
        // Logging out clears the stored user before the result is returned.
        assertNull(new UserManager().getUser());
        activity().receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertLoggedIn(center, false);
        assertEquals(View.GONE, center.unreadBadge.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_tab_unread).getVisibility());

        intent = opened(center.csetting);
        setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        button = setting.findViewById(R.id.setting_button);
        assertEquals("登录", button.getText().toString());
        button.performClick();
        activity().receiveResult(intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        // When logged out, the settings button leads to the login page once its result comes back.
        assertEquals("LoginActivity", page(activity().getNextStartedActivity()));
    }
}
