/*
 * Robolectric tests of the home tab, launched through HomeActivity with an optional "keys" extra
 * and answered by ServerRule's fake server. start() keeps the controller, which activity() uses to
 * pop started intents and drag() uses to send touches to the window. Tests cover rendering,
 * parsing of category ids, banner auto-turning measured in main-looper time, refresh throttling,
 * click routing by item type along with the reports each click sends, and the hand-over of
 * scrolling between the outer list and a category page. Because request order is not fixed,
 * reported values are sorted before they are compared.
 */
package com.telrolor.shengqiangou.main.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telrolor.core.bean.BannerBean;
import com.telrolor.core.bean.WareBean;
import com.telrolor.shengqiangou.ServerRule;
import com.telrolor.shengqiangou.main.activity.BannerListActivity;
import com.telrolor.shengqiangou.main.activity.DetailActivity;
import com.telrolor.shengqiangou.main.activity.H5PageActivity;
import com.telrolor.shengqiangou.main.activity.HomeActivity;
import com.telrolor.shengqiangou.main.activity.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.base.core.util.AppUtils;
import common.app.data.remote.api.ApiHelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Assertions read the fake server's data and recorded calls through this rule; some tests edit
     * rule.server.data before start().
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Set by start(); activity() and drag() both depend on it, so start() must run first.
     */
    private ActivityController<HomeActivity> controller;

    /** Starts the app as the launcher does and waits for the home tab's answers. */
    private HomeFragment start(String keys) {
        // A null keys extra leaves the category ids at their defaults.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("keys", keys);
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeFragment home = (HomeFragment) controller.get().homeFragment;
        // Tests assert only after all four conditions hold: hot wares and sections set, the search
        // hint no longer starting with the checked prefix, and AppUtils reporting rid "7".
        ServerRule.await(() -> home.hotWares != null && home.sectionItems != null && !home.searchHint.startsWith("复制")
                && "7".equals(AppUtils.getRid()));
        return home;
    }

    private ShadowActivity activity() {
        // getNextStartedActivity removes the intent it returns, so each check consumes one started
        // activity, and null means none is left.
        return shadowOf(controller.get());
    }

    /**
     * Keeps the ware ids in list order so lists can be compared directly.
     */
    private static List<String> sids(List<WareBean> wares) {
        List<String> sids = new ArrayList<>();
        for (WareBean ware : wares) {
            sids.add(ware.getSid());
        }
        return sids;
    }

    /** Scrolls the category pages into view and waits for the first page's wares. */
    private static HomePageFragment firstPage(HomeFragment home) {
        home.mRecyclerView.scrollToPosition(5);
        // Index 0 is the page of the first id in categoryIds.
        HomePageFragment page = (HomePageFragment) home.pageFragments.get(0);
        ServerRule.await(() -> !page.adapter.getData().isEmpty());
        return page;
    }

    /**
     * Collects one parameter from every recorded request to the path, in recorded order; Map.get
     * gives null where the parameter is absent.
     */
    private List<String> sent(String path, String key) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> request : rule.requests(path)) {
            values.add(request.get(key));
        }
        return values;
    }

    @Test
    public void homeTabLoadsFromTheServer() {
        HomeFragment home = start(null);
        assertEquals("[icon]  夏季新品连衣裙", home.searchBar.getText().toString());
        assertEquals("赚钱攻略", home.gonglueLeft.getText().toString());
        assertEquals("省钱攻略", home.gonglueRight.getText().toString());
        // The first header view holds the type tabs; its first four children are labelled with the
        // first four categories.
        ViewGroup types = (ViewGroup) home.headerViews.get(0);
        for (int i = 0; i < 4; i++) {
            assertEquals(home.categories.get(i).name, ((TextView) types.getChildAt(i)).getText().toString());
        }
        assertEquals(3, home.bannerPager.getAdapter().getCount());
        assertEquals(3, home.bannerIndicator.getCount());
        // 3100 ms of looper time turns the carousel exactly one page, from 0 to 1.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(1, home.bannerPager.getCurrentItem());
        assertEquals(4, home.sectionAdapter.getData().size());
        assertEquals(Arrays.asList("w101", "w102"), sids(home.hotAdapter.getData()));
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals("数码", home.tabLayout.getTabAt(1).getText().toString());
        // With no keys, the default ids are used.
        assertArrayEquals(new int[]{1500, 1501, 1502}, home.categoryIds);
        // The first page shows category 1500's wares.
        assertEquals(Arrays.asList("w101", "w103"), sids(firstPage(home).adapter.getData()));
    }

    @Test
    public void categoryIdsComeFromTheKeysElseTheDefaults() {
        // The unknown id 9 is dropped and the given order is kept, so the first page now shows
        // category 1502's only ware.
        HomeFragment home = start("1502,1501,1500,9");
        assertArrayEquals(new int[]{1502, 1501, 1500}, home.categoryIds);
        assertEquals(Arrays.asList("w104"), sids(firstPage(home).adapter.getData()));
        // A non-numeric entry discards the whole string in favour of the defaults.
        home.initCategories("1502,x,1500");
        assertArrayEquals(new int[]{1500, 1501, 1502}, home.categoryIds);
        // A single id also falls back to the defaults.
        home.initCategories("1502");
        assertArrayEquals(new int[]{1500, 1501, 1502}, home.categoryIds);
    }

    @Test
    public void oneBannerNeitherLoopsNorShowsTheIndicator() {
        JSONArray banners = rule.server.data.getJSONArray("banners");
        // Only the first banner is kept, and it must be in place before start.
        rule.server.data.put("banners", new JSONArray(banners.subList(0, 1)));
        HomeFragment home = start(null);
        assertEquals(1, home.bannerPager.getAdapter().getCount());
        // One banner gives the indicator no pages, and 7000 ms, more than two turn periods of the
        // three-banner test, leaves the pager at 0.
        assertEquals(0, home.bannerIndicator.getCount());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7000));
        assertEquals(0, home.bannerPager.getCurrentItem());
    }

    @Test
    public void pullReloadsEverythingButNotTwiceWithinThreeSeconds() {
        HomeFragment home = start(null);
        // A refresh 2000 ms after the last one falls inside the three-second window, so the
        // spinner stops at once and searchTag stays at one request.
        home.lastRefreshTime = System.currentTimeMillis() - 2000;
        home.mRefreshLayout.setRefreshing(true);
        home.onRefresh();
        assertFalse(home.mRefreshLayout.isRefreshing());
        assertEquals(1, rule.requests("shops/searchTag").size());

        // A last refresh time of 0 lets the reload through; config, banners and search tag are
        // each requested a second time.
        home.lastRefreshTime = 0;
        home.mRefreshLayout.setRefreshing(true);
        home.onRefresh();
        ServerRule.await(() -> rule.requests("shops/wares").size() == 3 && rule.requests("app/config").size() == 2
                && rule.requests("activitys/banners2").size() == 2 && rule.requests("shops/searchTag").size() == 2);
        List<String> categories = sent("shops/wares", "category");
        Collections.sort(categories);
        // Three wares requests in total: category -1 at start and on refresh, plus one for 1500.
        assertEquals(Arrays.asList("-1", "-1", "1500"), categories);
        // The spinner stops only after the reload completes.
        ServerRule.await(() -> !home.mRefreshLayout.isRefreshing());
    }

    @Test
    public void searchBarAndGuidesOpenTheirPagesAndReportClicks() {
        HomeFragment home = start(null);
        home.searchBar.performClick();
        assertEquals(SearchActivity.class.getName(), activity().getNextStartedActivity().getComponent().getClassName());
        // The right guide opens the H5 page with its title and the configured link.
        home.gonglueRight.performClick();
        Intent guide = activity().getNextStartedActivity();
        assertEquals(H5PageActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("省钱攻略", guide.getStringExtra("title"));
        assertEquals("https://mall.shop.example/h5/guide.html", guide.getStringExtra("link"));
        home.gonglueLeft.performClick();
        Intent earn = activity().getNextStartedActivity();
        assertEquals("赚钱攻略", earn.getStringExtra("title"));
        String prefix = ApiHelper.decodeString("uc0mxy5sVhUaKFM0Ti8dQpSshjjdXDOcfxBXYHYP1G4");
        // The left guide's link is the decoded prefix followed by exactly 13 digits.
        assertTrue(earn.getStringExtra("link").substring(prefix.length()).matches("\\d{13}"));
        // Each guide click reports its target, 0 or 1; the search bar click adds no report.
        ServerRule.await(() -> rule.requests("report/click").size() == 2);
        List<String> targets = sent("report/click", "target");
        Collections.sort(targets);
        assertEquals(Arrays.asList("0", "1"), targets);
    }

    @Test
    public void bannersAndSectionsActByType() {
        HomeFragment home = start(null);
        // Each banner type routes differently: the first opens a web page, the second opens a list
        // with section 12, and the third opens a ware detail carrying the ware JSON.
        home.bannerPager.setCurrentItem(0, false);
        home.bannerPager.getChildAt(0).performClick();
        Intent web = activity().getNextStartedActivity();
        assertEquals(H5PageActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("新人专享", web.getStringExtra("title"));
        assertEquals("https://mall.shop.example/h5/newbie.html", web.getStringExtra("link"));
        home.bannerPager.setCurrentItem(1, false);
        home.bannerPager.getChildAt(0).performClick();
        Intent list = activity().getNextStartedActivity();
        assertEquals(BannerListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(12, list.getIntExtra("section", 0));
        assertEquals("限时秒杀", list.getStringExtra("title"));
        home.bannerPager.setCurrentItem(2, false);
        home.bannerPager.getChildAt(0).performClick();
        Intent detail = activity().getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("data").contains("\"sid\":\"w201\""));

        // The section at position 2 opens an external link with ACTION_VIEW; the one at position 3
        // opens nothing.
        home.sectionRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent outside = activity().getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://chaoshi.shop.example/", outside.getDataString());
        home.sectionRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertNull(activity().getNextStartedActivity());

        // a ware banner without a usable ware, and an outside link without a link, open nothing
        for (String[] bad : new String[][]{{"1", ""}, {"1", "null"}, {"3", ""}}) {
            BannerBean banner = new BannerBean();
            banner.setBtype(Integer.parseInt(bad[0]));
            // Shops and links get the same value, so one row covers both the ware case (btype 1)
            // and the link case (btype 3).
            banner.setShops(bad[1]);
            banner.setLinks(bad[1]);
            HomeFragment.onBannerClick(home, banner);
            assertNull(activity().getNextStartedActivity());
        }
        // Every click reports once, including the three that open nothing: 3 banners + 2 sections
        // + 3 bad banners = 8 codes.
        ServerRule.await(() -> rule.requests("report/track").size() == 8);
        List<String> codes = sent("report/track", "code");
        Collections.sort(codes);
        assertEquals(Arrays.asList("0", "1", "1", "1", "2", "3", "3", "5"), codes);
    }

    @Test
    public void hotAndCategoryWaresOpenTheirDetail() {
        HomeFragment home = start(null);
        // Scrolling to row 3 and idling lays out the hot list, so its view holder exists.
        home.mRecyclerView.scrollToPosition(3);
        shadowOf(getMainLooper()).idle();
        home.hotRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Ware details are started for a result, and the request code also travels as the
        // "reqcode" extra.
        Intent hot = activity().getNextStartedActivityForResult().intent;
        assertEquals(DetailActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(hot.getStringExtra("data").contains("\"sid\":\"w102\""));
        assertEquals(2019, hot.getIntExtra("reqcode", 0));

        HomePageFragment page = firstPage(home);
        ServerRule.await(() -> ((ViewGroup) page.getView()).getChildCount() > 0);
        ((ViewGroup) page.getView()).getChildAt(1).performClick();
        Intent ware = activity().getNextStartedActivityForResult().intent;
        assertTrue(ware.getStringExtra("data").contains("\"sid\":\"w103\""));
        assertEquals(2019, ware.getIntExtra("reqcode", 0));
        ServerRule.await(() -> rule.requests("report/track").size() == 2);
        // Both ware clicks, hot and category, report code 30.
        assertEquals(Arrays.asList("30", "30"), sent("report/track", "code"));
    }

    @Test
    public void typeTabOpensTheListOfItsType() {
        HomeFragment home = start(null);
        ((ViewGroup) home.headerViews.get(0)).getChildAt(2).performClick();
        Intent list = activity().getNextStartedActivity();
        assertEquals(BannerListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(33, list.getIntExtra("section", 0));
        assertEquals("实惠好货", list.getStringExtra("title"));
    }

    /** A finger's drag over the list, held still before it lifts so that nothing flings. */
    private void drag(int fromY, int toY) {
        // Touches go to the decor view, so they pass through the whole hierarchy and its nested
        // scrolling as a real finger's would.
        View window = controller.get().getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart; from 1200 to 600 the y values are 1140, 1080 and so on, down
            // to 600 at t + 100.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10f, 0));
        }
        // Holding at the end position for 400 ms before lifting leaves no velocity to fling with.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, toY, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * 360x640 dp at xxhdpi is 1080x1920 px, so drags between y 600 and 1200 fall well inside the
     * window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void draggingUpPinsTheTabStripBeforeThePageScrolls() {
        // enough wares in the first category for its page to scroll
        JSONArray wares = rule.server.data.getJSONArray("wares");
        for (int i = 0; i < 8; i++) {
            // Eight copies of ware 2 with new sids give the first page 10 wares, enough to scroll.
            wares.add(new JSONObject(wares.getJSONObject(2)).fluentPut("sid", "w9" + i));
        }
        HomeFragment home = start(null);
        // as on a device, the status bar takes its height off the top of the window
        controller.get().findViewById(android.R.id.content).setPadding(0, home.statusBarHeight, 0, 0);
        // Scrolling far down creates the first page so it loads; the list then returns to the top.
        home.mRecyclerView.scrollBy(0, 3000);
        HomePageFragment first = (HomePageFragment) home.pageFragments.get(0);
        ServerRule.await(() -> first.adapter.getData().size() == 10);
        home.mRecyclerView.scrollBy(0, -3000);
        RecyclerView page = (RecyclerView) first.getView();
        // At the top, the tab strip sits in pinLayout.
        assertSame(home.pinLayout, home.tabLayout.getParent());
        // up, over the pager too, the outer list moves until the strip row meets the top
        for (int i = 0; i < 10 && home.mRecyclerView.canScrollVertically(1); i++) {
            drag(1200, 600);
        }
        assertFalse(home.mRecyclerView.canScrollVertically(1));
        assertSame(home.mainListLayout, home.tabLayout.getParent());
        // While the outer list still had room, it took the whole drag, and the page stayed at its
        // top.
        assertEquals(0, page.computeVerticalScrollOffset());
        // Once the outer list has reached its end, a 300 px drag scrolls the page itself.
        drag(1200, 900);
        assertTrue(page.computeVerticalScrollOffset() > 0);
        // down, the page goes back to its top first, then the outer list
        drag(600, 1200);
        assertEquals(0, page.computeVerticalScrollOffset());
        assertSame(home.mainListLayout, home.tabLayout.getParent());
        // Only after the page is back at its top does a downward drag move the outer list, which
        // returns the strip to pinLayout.
        drag(600, 1200);
        assertSame(home.pinLayout, home.tabLayout.getParent());
        // paused, the banners stop turning
        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(7000));
        // A running carousel turns within 3100 ms, so staying at 0 over 7000 ms shows the pause
        // stopped it.
        assertEquals(0, home.bannerPager.getCurrentItem());
    }
}
