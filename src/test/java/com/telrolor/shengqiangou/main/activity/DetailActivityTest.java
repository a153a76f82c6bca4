/*
 * Robolectric tests of DetailActivity against the shop server. Each test opens the activity with a
 * ware as JSON, waits on the main thread for server answers, and checks shown text, stored state,
 * the requests the server got, dialogs, the clipboard and started intents. Unknown sids reuse
 * w103's data under a new sid, and the tests use them for the failure paths. Tests that depend on
 * timeouts install a TestScheduler as the RxJava computation scheduler, so time passes only when
 * they advance it.
 */
package com.telrolor.shengqiangou.main.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.WareBean;
import com.telrolor.core.bean.wxy.detail.DetailBean;
import com.telrolor.core.bean.wxy.detail.SellerBean;
import com.telrolor.shengqiangou.ServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.base.core.dialog.ShareDialogBuilder;
import app.base.core.util.AppUtils;
import io.realm.Realm;
import io.realm.RealmList;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static com.telrolor.shengqiangou.ServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a simulated Android environment with ServerRule around it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Takes effect only in tests that install it; timers scheduled on it fire only on
     * advanceTimeBy.
     */
    private final TestScheduler time = new TestScheduler();

    @After
    public void reset() {
        // Drains queued main-thread work first, then removes any scheduler handler so the next
        // test runs on real time.
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
    }

    private WareBean ware(String sid) {
        // Searches the wares array of the server's data by sid and converts the match to a
        // WareBean.
        for (Object w : rule.server.data.getJSONArray("wares")) {
            if (sid.equals(((JSONObject) w).getString("sid"))) {
                return ((JSONObject) w).toJavaObject(WareBean.class);
            }
        }
        // With no match, this copies w103 under the requested sid, so w999 carries w103's fields;
        // w103 must exist or this recurses without end.
        WareBean bean = ware("w103");
        bean.setSid(sid);
        return bean;
    }

    private DetailActivity open(WareBean bean, int... reqcode) {
        // The ware travels as JSON under "data"; only the first reqcode value is used, and passing
        // none means no reqcode extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("data", JSON.toJSONString(bean));
        if (reqcode.length > 0) {
            intent.putExtra("reqcode", reqcode[0]);
        }
        // setup drives the activity through create, start and resume, so its startup code has run
        // when this returns.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private static void store(Object bean) {
        // copyToRealmOrUpdate replaces a row with the same primary key, so storing twice keeps one
        // row.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealmOrUpdate(bean));
    }

    private static WareBean stored(String sid) {
        // Returns null when no ware with that sid is stored.
        return Realm.getDefaultInstance().where(WareBean.class).equalTo("sid", sid).findFirst();
    }

    private static String text(DetailActivity a, int id) {
        View v = a.findView(id);
        // Tries the activity's findView first and falls back to findViewById when that finds
        // nothing.
        return ((TextView) (v != null ? v : a.findViewById(id))).getText().toString();
    }

    private static int color(DetailActivity a, int id) {
        // Reads the solid color of the view's GradientDrawable background; any other background
        // fails the cast.
        return ((GradientDrawable) a.findView(id).getBackground()).getColor().getDefaultColor();
    }

    // Bound clicks are let through once a frame, so the main thread runs first.
    private static void click(DetailActivity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    private static List<String> openedLinks(DetailActivity a) {
        List<String> links = new ArrayList<>();
        // Drains the started-activity queue: each call consumes what it reads, and non-VIEW
        // intents are dropped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                links.add(i.getDataString());
            }
        }
        return links;
    }

    // A server that takes requests and never answers.
    private static ServerSocket silentServer() throws Exception {
        // Port 0 picks a free loopback port; nothing ever accepts on the socket, so connections
        // queue and no reply comes.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Points the shop.server property at the socket; callers use try-with-resources so the
        // socket closes afterwards.
        System.setProperty("shop.server", "http://127.0.0.1:" + silent.getLocalPort());
        return silent;
    }

    private static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item of the primary clip; it fails if nothing was copied.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void wareShows() {
        DetailActivity a = open(ware("w102"));
        // A non-empty image indicator shows that the detail has been displayed.
        await(() -> !text(a, R.id.detail_loop_indicator).isEmpty());
        // 1/3 means the first of three images is shown.
        assertEquals("1/3", text(a, R.id.detail_loop_indicator));
        assertTrue(text(a, R.id.detail_info_title).endsWith("无线蓝牙耳机"));
        // 79 matches a 99 price less the 20 coupon shown below.
        assertEquals("券后价￥79", text(a, R.id.detail_info_price));
        assertEquals("天猫价:99", text(a, R.id.detail_info_sprice));
        assertEquals("960已购买", text(a, R.id.detail_info_sales));
        // w102 shows an empty rebate line, while w103 below shows one.
        assertEquals("", text(a, R.id.detail_info_fanli));
        assertEquals("￥20元优惠券", text(a, R.id.detail_info_coupon));

        DetailActivity b = open(ware("w103"));
        // The price label prefix differs between w102 and w103.
        assertEquals("淘宝价:19.5", text(b, R.id.detail_info_sprice));
        assertEquals("购买预估返利￥0.8", text(b, R.id.detail_info_fanli));
    }

    @Test
    public void visitIsStoredAndStoredWareGivesItsState() {
        WareBean old = ware("w101");
        // The stored copy is collected and has an older short link, so it differs from the copy
        // that opens the activity.
        old.setCollected(true);
        old.setCrslink("https://s.shop.example/old");
        store(old);
        DetailActivity a = open(ware("w101"));
        // The collected flag and the link come from the stored row, not from the intent.
        assertTrue(a.wareBean.isCollected());
        assertEquals("https://s.shop.example/old", a.wareBean.getCrslink());
        // Opening marks the ware browsed and stamps dtime starting with today's date.
        assertTrue(stored("w101").isBrowsed());
        assertTrue(stored("w101").getDtime().startsWith(AppUtils.currentTime("yyyy_MM_dd")));

        // a stored "null" is no link; a link the intent brought is kept
        old.setCrslink("null");
        // The literal string "null" in the store reads back as no link.
        store(old);
        assertNull(open(ware("w101")).wareBean.getCrslink());
        old.setCrslink("https://s.shop.example/old");
        store(old);
        WareBean sent = ware("w101");
        sent.setCrslink("https://s.shop.example/sent");
        assertEquals("https://s.shop.example/sent", open(sent).wareBean.getCrslink());
    }

    @Test
    public void sellerAndRatingsShow() {
        DetailActivity a = open(ware("w101"));
        // Waits for the seller block to fill from the detail response.
        await(() -> !text(a, R.id.detail_info_shop_name).isEmpty());
        assertEquals("居家好物旗舰店", text(a, R.id.detail_info_shop_name));
        assertEquals("粉丝:12800", text(a, R.id.detail_info_shop_city));
        assertEquals("4.8", text(a, R.id.detail_shop_desc_grade));
        assertEquals("低", text(a, R.id.detail_shop_post_level));
        // Each rating level has its own color: desc green, serv golden, and post red with the 低
        // label.
        assertEquals(a.getColor(R.color.greenc), color(a, R.id.detail_shop_desc_level));
        assertEquals(a.getColor(R.color.golden), color(a, R.id.detail_shop_serv_level));
        assertEquals(a.getColor(R.color.red), color(a, R.id.detail_shop_post_level));
        // Two slider images come from the detail.
        assertEquals(2, a.sliderImages.size());

        // the stored detail is used on the next visit
        DetailActivity b = open(ware("w101"));
        assertEquals("居家好物旗舰店", text(b, R.id.detail_info_shop_name));
        // Only one detail request was sent across both visits.
        assertEquals(1, rule.requests("shops/detail").size());
    }

    @Test
    public void detailToggleLoadsStoredThenServerImages() {
        // Stores a detail that has a seller but no detail images.
        DetailBean detail = new DetailBean();
        detail.setSid("w101");
        detail.setSeller(new SellerBean());
        store(detail);
        DetailActivity a = open(ware("w101"));
        a.loadTag.setChecked(true);
        // Checking the toggle with no stored images fetches them, and three arrive.
        await(() -> a.imageAdapter.getData().size() == 3);
        // That request asks with full set to 0.
        assertEquals("0", rule.requests("shops/detail").get(0).get("full"));
        a.loadTag.setChecked(false);
        // Unchecking empties the image list at once.
        assertTrue(a.imageAdapter.getData().isEmpty());

        // Now the stored detail has one image of its own.
        detail.setItem_detail(new RealmList<>(Arrays.asList("https://img.shop.example/d.jpg")));
        store(detail);
        DetailActivity b = open(ware("w101"));
        b.loadTag.setChecked(true);
        // The image is shown straight from the store, with no wait.
        assertEquals(1, b.imageAdapter.getData().size());
        // The count stays at the one request from a, so b sent none.
        assertEquals(1, rule.requests("shops/detail").size());
    }

    @Test
    public void collectFlipsAndIsStored() {
        DetailActivity a = open(ware("w101"));
        // Clicking collect flips the label, the text color and the stored flag.
        click(a, R.id.detail_btm_collect);
        assertEquals("已收藏", text(a, R.id.detail_btm_collect));
        assertEquals(a.getColor(R.color.themecolor), a.mCollect.getCurrentTextColor());
        assertTrue(stored("w101").isCollected());
        // A new activity reads the collected state back from the store.
        assertEquals("已收藏", text(open(ware("w101")), R.id.detail_btm_collect));
        click(a, R.id.detail_btm_collect);
        assertEquals("收藏", text(a, R.id.detail_btm_collect));
        assertFalse(stored("w101").isCollected());
        // Each flip reports a buy action, two in all, and the first has type 2.
        await(() -> rule.requests("report/buy").size() == 2);
        assertEquals("2", rule.requests("report/buy").get(0).get("type"));
    }

    @Test
    public void shareRequestsLinkThenSharesOnAChannel() {
        DetailActivity a = open(ware("w101"));
        click(a, R.id.detail_btm_share);
        // Waits until the share dialog is the latest dialog; by then the loading dialog is closed.
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialogBuilder);
        assertFalse(a.shareHelper.isShowing());
        // The token from the link response is stored with the ware.
        assertEquals(a.wareBean.getCrtoken(), stored("w101").getCrtoken());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_token).performClick();
        // The token button copies the token and shows a toast.
        assertEquals(a.wareBean.getCrtoken(), clip());
        assertEquals("淘口令已复制", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_qq).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareBaobeiActivity.class.getName(), started.getComponent().getClassName());
        // A channel button starts ShareBaobeiActivity with channel 1 and the ware as JSON.
        assertEquals(1, started.getIntExtra("channel", -1));
        assertTrue(started.getStringExtra("bean").contains("\"w101\""));
    }

    // Shares w101 holding only a long link and the given token.
    private DetailActivity shareWithToken(String token) {
        WareBean old = ware("w101");
        old.setCrllink("https://uland.shop.example/long");
        old.setCrtoken(token);
        DetailActivity a = open(old);
        click(a, R.id.detail_btm_share);
        return a;
    }

    @Test
    public void shareWithLinkAndTokenCopiesThem() {
        // A token and a long link are already present, so the dialog opens without a link request.
        shareWithToken("￥old￥");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(rule.requests("shops/link").isEmpty());
        dialog.findViewById(R.id.dialog_share_token).performClick();
        assertEquals("￥old￥", clip());
        dialog.findViewById(R.id.dialog_share_link).performClick();
        // The link button copies the long link.
        assertEquals("https://uland.shop.example/long", clip());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithLinkButNoTokenRequestsOne() {
        // The token 无 counts as no token, so one link request is made before the dialog shows.
        DetailActivity a = shareWithToken("无");
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialogBuilder);
        assertEquals(1, rule.requests("shops/link").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_token).performClick();
        assertEquals(a.wareBean.getCrtoken(), clip());
    }

    @Test
    public void shareFailureOrWaitClosesTheLoading() throws Exception {
        // Installed before open, so computation-scheduler timers move only when the test advances
        // time.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        DetailActivity a = open(ware("w999"));
        // w999 has no server data, so the load fails first.
        await(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
        click(a, R.id.detail_btm_share);
        // The link request fails too, with its own toast, and the loading dialog closes.
        await(() -> "获取分享链接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.shareHelper.isShowing());

        try (ServerSocket silent = silentServer()) {
            DetailActivity b = open(ware("w101"));
            click(b, R.id.detail_btm_share);
            // With no reply, five seconds of scheduler time end the wait: the loading dialog
            // closes and no link opens.
            time.advanceTimeBy(5, TimeUnit.SECONDS);
            await(() -> !b.shareHelper.isShowing());
            assertTrue(openedLinks(b).isEmpty());
        }
    }

    @Test
    public void purchaseOpensStoredOrRequestedLink() {
        WareBean old = ware("w101");
        old.setCrslink("https://s.shop.example/old");
        store(old);
        DetailActivity a = open(ware("w101"));
        click(a, R.id.detail_btm_purchase);
        // A stored short link opens directly.
        assertEquals("[https://s.shop.example/old]", openedLinks(a).toString());

        DetailActivity b = open(ware("w102"));
        // The coupon line also starts a purchase; with no stored link, one is requested, opened
        // and stored.
        b.findView(R.id.detail_info_coupon).performClick();
        await(() -> b.wareBean.getCrslink() != null);
        assertEquals("[" + b.wareBean.getCrslink() + "]", openedLinks(b).toString());
        assertEquals(b.wareBean.getCrslink(), stored("w102").getCrslink());
    }

    @Test
    public void purchaseOpensOriginalLinkOnFailureOrWaitEnd() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        DetailActivity a = open(ware("w999"));
        click(a, R.id.detail_btm_purchase);
        // The failed link request falls back to the item link of w103, whose data w999 carries.
        await(() -> openedLinks(a).contains("https://item.shop.example/w103"));

        try (ServerSocket silent = silentServer()) {
            DetailActivity b = open(ware("w101"));
            click(b, R.id.detail_btm_purchase);
            // At nine seconds nothing has opened; at ten, the coupon link opens and the loading
            // dialog closes.
            time.advanceTimeBy(9, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(openedLinks(b).isEmpty());
            time.advanceTimeBy(1, TimeUnit.SECONDS);
            await(() -> openedLinks(b).contains("https://uland.shop.example/coupon?sid=w101"));
            assertFalse(b.shareHelper.isShowing());
        }
    }

    @Test
    public void backReturnsResultAndMoveTopScrollsBack() {
        DetailActivity a = open(ware("w101"), 2019);
        // Scrolling down 200 shows the move-top button.
        a.mRecyclerView.scrollBy(0, 200);
        assertEquals(View.VISIBLE, a.moveTop.getVisibility());
        // The button hides at once and the list scrolls back to the top.
        click(a, R.id.detail_move_top);
        assertEquals(View.GONE, a.moveTop.getVisibility());
        await(() -> a.mRecyclerView.computeVerticalScrollOffset() == 0);
        click(a, R.id.detail_back);
        // Back returns result code 123 with the reqcode the intent brought, here 2019.
        assertEquals(123, shadowOf(a).getResultCode());
        assertEquals(2019, shadowOf(a).getResultIntent().getIntExtra("reqcode", 0));
        DetailActivity b = open(ware("w101"));
        b.onBackPressed();
        // Without a reqcode, the result has no reqcode extra.
        assertFalse(shadowOf(b).getResultIntent().hasExtra("reqcode"));
    }

    @Test
    public void reportsReachServer() {
        DetailActivity a = open(ware("w103"));
        // Opening sends one stat report of type 0.
        await(() -> rule.requests("report/stat").size() == 1);
        click(a, R.id.detail_btm_purchase);
        // A purchase adds a stat report of type 1 and a buy report of type 1.
        await(() -> rule.requests("report/stat").size() == 2 && rule.requests("report/buy").size() == 1);
        assertEquals("0", rule.requests("report/stat").get(0).get("type"));
        assertEquals("1", rule.requests("report/stat").get(1).get("type"));
        assertEquals("1", rule.requests("report/buy").get(0).get("type"));
    }
}
