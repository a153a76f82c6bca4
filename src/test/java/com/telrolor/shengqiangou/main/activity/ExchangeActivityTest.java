/*
 * Robolectric tests of the points-exchange screen, run against the fake server held by ServerRule.
 * Each test first stores a user, or none, then launches the activity through start(). Answers
 * arrive asynchronously, so each test waits with await before it clicks views and checks toasts,
 * the clipboard, the server's and UserManager's copies of the user, the recorded requests and the
 * layout state. Any change to rule.server.data has to be made before start(), because the activity
 * loads while setup() runs.
 */
package com.telrolor.shengqiangou.main.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.user.UserBean;
import com.telrolor.shengqiangou.ServerRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import lib.common.base.user.UserManager;

import static com.telrolor.shengqiangou.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {
    /**
     * Assertions read the rule's fake server through rule.server and the calls it recorded through
     * rule.requests(path).
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * setup() drives the activity through create, start and resume, so loading has begun by the
     * time this returns, but the results still need await.
     */
    private static ExchangeActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(ExchangeActivity.class, new Intent(context, ExchangeActivity.class)).setup().get();
    }

    private static ExchangeActivity startWithGifts() {
        ExchangeActivity activity = start();
        // Waits for three rows to be laid out as well as for three items in the adapter, because
        // exchange() reaches a card by its child index.
        await(() -> activity.hongbaoAdapter.getData().size() == 3 && cards(activity).getChildCount() == 3);
        return activity;
    }

    private static RecyclerView cards(ExchangeActivity activity) {
        // The gift cards live inside the list's header view, so every lookup goes through
        // headerView rather than the activity's own layout.
        return activity.headerView.findViewById(R.id.tixian_hongbao_recycler);
    }

    private static void exchange(ExchangeActivity activity, int card) {
        // card is an index into the laid-out children, so it must be lower than the three rows
        // startWithGifts waited for.
        cards(activity).getChildAt(card).findViewById(R.id.hongbao_exchange).performClick();
    }

    private static String clip() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; the test fails here if nothing was copied,
        // because getPrimaryClip() then returns null.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsBalanceAndGiftCards() {
        ServerRule.storeUser();
        ExchangeActivity activity = startWithGifts();
        assertEquals("\uffe512.3", ((TextView) activity.headerView.findViewById(R.id.tixian_yuer)).getText().toString());
        assertEquals("1元", ((TextView) cards(activity).getChildAt(0).findViewById(R.id.hongbao_cash)).getText().toString());
        // The gift list is fetched exactly once during startup.
        assertEquals(1, rule.requests("order/dlist").size());
    }

    @Test
    public void closesWithoutUserAndSkipsGiftsWithoutUtoken() {
        ExchangeActivity activity = start();
        // With no stored user, the activity toasts a request to log in again and finishes itself.
        assertEquals("获取积分信息失败,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        UserBean user = ServerRule.storeUser();
        // An empty utoken keeps the user, so the balance still renders, but the gift-list request
        // must not be sent.
        user.setUtoken("");
        new UserManager().saveUser(user);
        activity = start();
        assertFalse(activity.isFinishing());
        assertEquals("\uffe512.3", ((TextView) activity.headerView.findViewById(R.id.tixian_yuer)).getText().toString());
        assertTrue(rule.requests("order/dlist").isEmpty());
    }

    @Test
    public void bindsWechat() {
        ServerRule.storeUser();
        ExchangeActivity activity = start();
        // Tapping the type text opens the bind panel, and closing the panel shows the type text
        // again.
        activity.typeText.performClick();
        assertEquals(View.VISIBLE, activity.bindLayout.getVisibility());
        activity.bindClose.performClick();
        assertEquals(View.GONE, activity.bindLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.typeText.getVisibility());

        activity.typeText.performClick();
        activity.bindButton.performClick();
        // An empty input is refused locally with a toast.
        assertEquals("微信号不能为空", ShadowToast.getTextOfLatestToast());
        activity.wechatInput.setText("wx_lee");
        activity.bindButton.performClick();
        // Binding is asynchronous; the wechat layout turning visible marks its completion, after
        // which the server, UserManager and both labels must all agree.
        await(() -> activity.wechatLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.bindLayout.getVisibility());
        assertEquals("wx_lee", rule.server.user("p1001").getString("wechat"));
        assertEquals("wx_lee", new UserManager().getUser().getWechat());
        assertEquals(activity.getString(R.string.center_tixian_user_wechat, "wx_lee"), activity.wechatUser.getText().toString());
        assertEquals(activity.getString(R.string.center_tixian_kefu_wechat, "kefu_shop01"), activity.wechatKefu.getText().toString());
    }

    @Test
    public void copiesSupportWechatOrFallback() {
        ServerRule.storeUser();
        ExchangeActivity activity = start();
        activity.wechatCopy.performClick();
        assertEquals("kefu_shop01", clip());
        assertEquals("客服微信号已复制到剪切板", ShadowToast.getTextOfLatestToast());
        // With zwechat emptied, the copy button falls back to a different id instead of copying an
        // empty string.
        activity.user.setZwechat("");
        activity.wechatCopy.performClick();
        assertEquals("service_wechat", clip());
    }

    @Test
    public void exchangesGiftCard() {
        UserBean user = ServerRule.storeUser();
        // The wechat id must be saved before start, because an exchange without one is refused
        // (see refusesExchangeWithItsToast).
        user.setWechat("wx_lee");
        new UserManager().saveUser(user);
        ExchangeActivity activity = startWithGifts();
        exchange(activity, 0);
        // Waits for both the success toast and the reloaded history, since the history reload
        // finishes after the remit call.
        await(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()) && activity.exchargeList != null);
        Map<String, String> remit = rule.requests("order/remit").get(0);
        assertEquals("r1", remit.get("rid"));
        assertEquals("wx_lee", remit.get("we"));
        // Card 0 is the 1元 card, so 1234 - 100 = 1134 points; the same value must reach the
        // server, UserManager, the activity's user and the header, which shows 11.3.
        assertEquals(1134, rule.server.user("p1001").getLongValue("points"));
        assertEquals(1134, new UserManager().getUser().getPoints());
        assertEquals(1134, activity.user.getPoints());
        assertEquals("\uffe511.3", ((TextView) activity.headerView.findViewById(R.id.tixian_yuer)).getText().toString());
        // The reloaded history holds the new record but stays collapsed
        assertEquals(2, activity.exchargeList.size());
        // Height 0 is the collapsed state of the history panel.
        assertEquals(0, activity.tixianView.getLayoutParams().height);
    }

    @Test
    public void refusesExchangeWithItsToast() {
        ServerRule.storeUser();
        // The original gifts are kept so they can be restored once the empty case has been
        // checked.
        JSONArray gifts = rule.server.data.getJSONArray("gifts");
        rule.server.data.put("gifts", new JSONArray());
        ExchangeActivity empty = start();
        // A non-null giftList marks the arrival of the empty answer.
        await(() -> empty.giftList != null);
        // There is no card row to click, so the handler is called directly with a null view;
        // position 0 is out of range and must give the failure toast instead of a crash.
        empty.onItemChildClick(empty.hongbaoAdapter, null, 0);
        assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());

        rule.server.data.put("gifts", gifts);
        ExchangeActivity activity = startWithGifts();
        // The refusals come in order: balance first (card 2 costs more than the points), then the
        // missing wechat id, then the empty utoken. None of them reaches the server.
        exchange(activity, 2);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        exchange(activity, 0);
        assertEquals("请先绑定微信号", ShadowToast.getTextOfLatestToast());
        activity.user.setWechat("wx_lee");
        activity.user.setUtoken("");
        exchange(activity, 0);
        assertEquals("兑换失败", ShadowToast.getTextOfLatestToast());
        assertTrue(rule.requests("order/remit").isEmpty());

        // The server's refusal is shown as it comes
        activity.user.setUtoken("ut-old");
        // With a utoken set, the request is sent; the fake server refuses it, and the points stay
        // at 1234.
        exchange(activity, 0);
        await(() -> "登录失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1234, activity.user.getPoints());
    }

    @Test
    public void expandsReloadsCollapsesAndCopiesHistory() {
        ServerRule.storeUser();
        ExchangeActivity activity = start();
        // Tapping the pin strip expands the history and starts the record request.
        activity.pinView.findViewById(R.id.tixian_pin_layout).performClick();
        RecyclerView records = activity.tixianView.findViewById(R.id.tixian_his_child_recycler);
        await(() -> records.getChildCount() == 1);
        // WRAP_CONTENT is the expanded height, and the empty view stays hidden because one record
        // came back.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, activity.tixianView.getLayoutParams().height);
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        // Tapping a record's code copies that record's qcode.
        records.getChildAt(0).findViewById(R.id.tixian_item_code).performClick();
        assertEquals("48213907", clip());
        assertEquals("取款码已复制", ShadowToast.getTextOfLatestToast());

        // Unchecking the arrow collapses the panel back to height 0.
        activity.pinArrow.setChecked(false);
        assertEquals(0, activity.tixianView.getLayoutParams().height);
        // The server's records are emptied so that the refresh comes back with nothing.
        rule.server.data.getJSONObject("records").put("p1001", new JSONArray());
        activity.refreshText.performClick();
        await(() -> activity.emptyView.getVisibility() == View.VISIBLE);
        // A refresh re-checks the arrow, and rlist has now been requested twice: once on expand
        // and once on refresh.
        assertTrue(activity.pinArrow.isChecked());
        assertEquals(2, rule.requests("order/rlist").size());
    }

    @Test
    public void pinsHistoryStripWhileScrolled() {
        ServerRule.storeUser();
        JSONArray records = rule.server.data.getJSONObject("records").getJSONArray("p1001");
        // Twelve more records make the list tall enough to scroll past the header.
        for (int i = 0; i < 12; i++) {
            records.add(new JSONObject().fluentPut("rname", "1元").fluentPut("ctime", "2026-11-30 10:20").fluentPut("qcode", "1000000" + i));
        }
        ExchangeActivity activity = start();
        activity.pinArrow.setChecked(true);
        // Waits until the scroll range exceeds twice the list height, so that the scrolls below
        // actually move the list.
        await(() -> activity.mRecyclerView.computeVerticalScrollRange() > activity.mRecyclerView.getHeight() * 2);
        ViewGroup spacer = activity.spacerLayout;
        assertSame(spacer, activity.pinView.getParent());
        // Scrolling 10 px past the header moves pinView out of the spacer and into the list's
        // parent, where it stays pinned.
        activity.mRecyclerView.scrollBy(0, activity.headerView.getHeight() + 10);
        assertSame(activity.mRecyclerView.getParent(), activity.pinView.getParent());
        // Scrolling back above the header returns the strip to the spacer.
        activity.mRecyclerView.scrollBy(0, -activity.headerView.getHeight());
        assertSame(spacer, activity.pinView.getParent());
    }

    @Test
    public void backButtonCloses() {
        ServerRule.storeUser();
        ExchangeActivity activity = start();
        // The back button finishes the activity.
        activity.findViewById(R.id.excharge_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
