/*
 * Builds and drives a home screen with a gradient background, a search bar, two guide links and
 * one scrolling list. The list's header views stack a category-icon row, an image carousel, a
 * two-column section grid, a horizontal hot-items strip, a pinned tab bar and a pager of
 * per-category list fragments. initData computes sizes, fires the network requests and calls
 * initCategories to fill the category ids and titles. initViews styles the fixed header and then
 * calls initHeaders, which reads those ids and titles, so initCategories must have run before it.
 * Callback and listener objects receive this fragment and use the public static setters and
 * getters below to store results and reach views. Pull-to-refresh repeats the requests, throttled
 * to one every three seconds, and reloads only the selected page.
 */
package com.telrolor.shengqiangou.main.fragment;

import common.app.data.remote.api.ApiHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fanlitaoquanapp.wckjapp.R;
import com.google.android.material.tabs.TabLayout;
import com.telrolor.core.CoreApplication;
import com.telrolor.core.bean.BannerBean;
import com.telrolor.core.bean.WareBean;
import com.telrolor.core.view.adsorbent.ParentRecyclerView;
import com.telrolor.core.view.adsorbent.SingleAdsorbentListener;
import com.telrolor.core.view.adsortbent.BasePagerAdapter;
import com.telrolor.core.view.adsortbent.BaseRecyclerAdapter;
import com.telrolor.core.view.recycler.EasyRefreshLayout;
import com.telrolor.core.view.slider.CircleIndicator;
import com.telrolor.core.view.slider.LoopViewPager;
import com.telrolor.shengqiangou.main.activity.BannerListActivity;
import com.telrolor.shengqiangou.main.activity.DetailActivity;
import com.telrolor.shengqiangou.main.activity.H5PageActivity;
import com.telrolor.shengqiangou.main.activity.SearchActivity;
import com.telrolor.shengqiangou.main.adapter.HorizontalAdapter;
import com.telrolor.shengqiangou.main.adapter.SectionAdapter;
import com.uis.groupadapter.GroupAdapter;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import app.shop.core.model.CategoryType;
import app.base.core.util.AppUtils;
import app.base.core.widget.support.CenteredImageSpan;
import app.shop.main.ui.home.BannerClickListener;
import app.shop.main.ui.home.BannersCallback;
import app.shop.main.ui.home.ConfigCallback;
import app.shop.main.ui.home.HomeScrollListener;
import app.shop.main.ui.home.HotItemClickListener;
import app.shop.main.ui.home.ProductListCallback;
import app.shop.main.ui.home.SearchTagCallback;
import app.shop.main.ui.home.SectionItemClickListener;
import app.shop.main.ui.home.TypeTabClickListener;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, EasyRefreshLayout.OnRefreshListener {

    /**
     * Scroll listener that is given this fragment; it is attached to the parent list at the end of
     * initHeaders.
     */
    public SingleAdsorbentListener scrollListener = new HomeScrollListener(this);

    @BindView(R.id.home_recycler)
    public ParentRecyclerView mRecyclerView;
    @BindView(R.id.home_header_layout)
    public RelativeLayout mainHeaderLayout;
    @BindView(R.id.home_main_bg)
    public ImageView mainBg;
    @BindView(R.id.home_list_layout)
    public RelativeLayout mainListLayout;
    @BindView(R.id.home_refresh)
    public EasyRefreshLayout mRefreshLayout;



    /********************************** 头部视图元素  *********************************/
    /***** 搜索栏  *****/
    @BindView(R.id.home_search_view)
    public TextView searchBar;
    /**
     * Text shown after the search icon; it starts as a fixed default in initViews and can be
     * replaced through setSearchHint followed by refreshSearchBar.
     */
    public String searchHint;

    /***** 攻略 *****/
    @BindView(R.id.home_gonglue_layout)
    public LinearLayout gonglueLayout;
    @BindView(R.id.home_gonglue_left)
    public TextView gonglueLeft;
    @BindView(R.id.home_gonglue_right)
    public TextView gonglueRight;

    /***** 类型 *****/
    public List<CategoryType> categories;
    /**
     * One listener is shared by all four category tabs; setupTypeTab stores each tab's index 0 to
     * 3 as the view tag.
     */
    public View.OnClickListener typeClickListener = new TypeTabClickListener(this);

    /***** 轮播 *****/
    public LoopViewPager bannerPager;
    /**
     * Image URLs for the carousel, one per page; the carousel adapter's page count is this list's
     * size, and null gives zero pages.
     */
    public List<String> bannerImages;
    public int bannerHeight;
    /**
     * Full banner records, kept separately from the plain image URL list.
     */
    public List<BannerBean> banners;
    public View.OnClickListener bannerClickListener = new BannerClickListener(this);
    public CircleIndicator bannerIndicator;

    /***** 版块 *****/
    public SectionAdapter sectionAdapter;
    public List<BannerBean> sectionItems;
    public RecyclerView sectionRecycler;
    public BaseQuickAdapter.OnItemChildClickListener sectionItemClickListener = new SectionItemClickListener(this);

    /***** 热搜 *****/
    public List<WareBean> hotWares;
    public HorizontalAdapter hotAdapter;
    public RecyclerView hotRecycler;
    public BaseQuickAdapter.OnItemChildClickListener hotClickListener = new HotItemClickListener(this);


    /******************************** 中部悬挂视图元素 *********************************/
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public List<String> pageTitles;
    public List<Fragment> pageFragments;
    /**
     * Paired by position with categoryNames: page i of the pager is titled categoryNames[i] and
     * shows categoryIds[i].
     */
    public int[] categoryIds;
    public String[] categoryNames;

    /******************************** 视图assets  *********************************/
    public int statusBarHeight;  // 状态栏高度
    public int headerHeight;  // 头部布局高度
    public int pinHeight; // 中部悬挂布局高度
    public int tabWidth;  // 类型布局宽度
    public int tabHeight; // 类型布局高度
    public int spacing;  // 主界面正文与底部的间隙
    public int searchBarHeight;  // 搜索栏高度
    /**
     * Corner radius in pixels for the two top corners of the white list container.
     */
    public static int cornerRadius = 20;



    /**
     * Time in milliseconds of the last completed refresh; it starts at 0, so the first pull is
     * never throttled.
     */
    public long lastRefreshTime;
    /**
     * Index of the selected pager page, kept up to date by onPageSelected and used by onRefresh to
     * pick which page to reload.
     */
    public int currentPage = 0;


    /***************** fragment  *****************/
    public List<View> headerViews;   // 列表容器的头部视图
    public RelativeLayout pinLayout;

    @Override
    public void initData() {
        super.initData();
        // unitSize, screenWidth and screenHeight are not declared here and come from the
        // superclass; every size below is derived from them.
        statusBarHeight = AppUtils.getStatusBarHeight(getContext());
        headerHeight = (int) (1.5 * unitSize);
        // For example, a screen height of 1920 gives a gap of 160 pixels.
        spacing = screenHeight / 12;
        pinHeight = unitSize;
        // Integer casts truncate: a 1080-pixel-wide screen gives a 864-pixel tab bar, and a
        // pinHeight of 150 gives a tab height of 90.
        tabWidth = (int) (screenWidth * 0.8);
        tabHeight = (int) (pinHeight * 0.6);
        searchBarHeight = (int) (unitSize * 0.7);
        // Arrays.asList gives a fixed-size list backed by the returned array.
        categories = Arrays.asList(CategoryType.getAll());

        // 加载页头容器的数据
        loadSearchTags();
        loadBanners();
        // The product list result is delivered to ProductListCallback, which holds this fragment.
        ApiHelper.requestWares(14, -1, 0, 0, 1, 500, new ProductListCallback(this));

        Bundle args = getArguments();
        // Without arguments, initCategories is not called here, so categoryIds and categoryNames
        // stay unset until something else fills them.
        if (args != null) {
            String keys = args.getString("keys", "");
            initCategories(keys);
        }
    }

    /***************** 初始化类型分类和标题  *****************/
    public void initCategories(String ids) {
        // Exactly three titles, matching the three ids filled below.
        categoryNames = new String[]{getResources().getString(R.string.home_assort_a),
                getResources().getString(R.string.home_assort_b),
                getResources().getString(R.string.home_assort_c)};
        try {
            if (!TextUtils.isEmpty(ids)) {
                // Only the first three comma-separated values are read. "7,8,9,10" gives {7, 8,
                // 9}. "7,8" throws an index error and "7,x,9" throws a number format error; both
                // are caught and fall through to the defaults.
                String[] strIds = ids.split(",");
                categoryIds = new int[3];
                for (int i = 0; i < 3; i++) {
                    categoryIds[i] = Integer.parseInt(strIds[i]);
                }
                // Returning here skips the defaults; a partly filled array from a failed parse is
                // replaced by the defaults below.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used when the string is empty or parsing failed.
        categoryIds = new int[]{1500, 1501, 1502};
    }


    /***************** 初始化列表控件的头部视图  *****************/
    public void initHeaders() {

        // The titles come straight from categoryNames, and one page fragment is created per id in
        // the same order.
        pageTitles = Arrays.asList(categoryNames);
        pageFragments = new ArrayList<>();
        for (int categoryId : categoryIds) {
            pageFragments.add(HomePageFragment.newInstance(categoryId));
        }

        headerViews = new ArrayList<>();

        /***************** 导航  *****************/
        View typeA = getLayoutInflater().inflate(R.layout.fragment_layout_home_header_typea, null);
        headerViews.add(typeA);
        LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds a quarter-unit gap above and below the icon row.
        typeParams.setMargins(0, unitSize /4, 0, unitSize /4);
        typeA.setLayoutParams(typeParams);

        // 初始化导航控件并监听
        TextView typeAView = typeA.findViewById(R.id.home_header_typea);
        // Each of the four views is set up by id, which decides its icon, label and tag index.
        setupTypeTab(typeAView);
        TextView typeBView = typeA.findViewById(R.id.home_header_typeb);
        setupTypeTab(typeBView);
        TextView typeCView = typeA.findViewById(R.id.home_header_typec);
        setupTypeTab(typeCView);
        TextView typeDView = typeA.findViewById(R.id.home_header_typed);
        setupTypeTab(typeDView);


        /***************** banner 轮播图  *****************/
        View typeB = getLayoutInflater().inflate(R.layout.fragment_layout_home_header_typeb, null);
        headerViews.add(typeB);
        // The carousel is 2.5 units tall; for example, a unitSize of 160 gives 400 pixels. The
        // same value sizes every carousel page in BannerPagerAdapter.
        bannerHeight = (int) (unitSize * 2.5);
        RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(screenWidth, bannerHeight);
        typeB.setLayoutParams(bannerLayoutParams);
        bannerPager = typeB.findViewById(R.id.home_header_banner_viewpager);
        RelativeLayout.LayoutParams bannerPagerParams = new RelativeLayout.LayoutParams(screenWidth, bannerHeight);
        bannerPagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        bannerPager.setLayoutParams(bannerPagerParams);
        bannerIndicator = typeB.findViewById(R.id.home_header_banner_indicator);
        // The config request is sent only after the carousel views exist, because its callback may
        // reach them through the static accessors.
        ApiHelper.requestConfig(new ConfigCallback(this));



        /***************** 多板块 *****************/
        View typeC = getLayoutInflater().inflate(R.layout.fragment_layout_home_header_typec, null);
        headerViews.add(typeC);

        // 初始化板块控件
        sectionRecycler = typeC.findViewById(R.id.home_header_section_recycler);
        sectionRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // 设置适配器
        sectionRecycler.setNestedScrollingEnabled(true); // 控件内部滚动
        // The adapter is built with whatever sectionItems holds at this moment.
        sectionAdapter = new SectionAdapter(R.layout.fragment_layout_home_section_item, sectionItems);
        sectionAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        // Fade-in animation runs only the first time each item appears.
        sectionAdapter.isFirstOnly(true);
        sectionAdapter.setOnItemChildClickListener(sectionItemClickListener);
        sectionAdapter.setHeaderAndEmpty(false);
        sectionAdapter.setEnableLoadMore(false);
        sectionRecycler.setAdapter(sectionAdapter);


        /***************** 热门横向列表  *****************/
        View typeD = getLayoutInflater().inflate(R.layout.fragment_layout_home_header_typed, null);
        headerViews.add(typeD);
        LinearLayout.LayoutParams hotTypeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Indents the hot strip by a quarter unit on the left and right.
        hotTypeParams.setMargins(unitSize /4, 0, unitSize /4, 0);
        typeD.setLayoutParams(hotTypeParams);
        TextView title = typeD.findViewById(R.id.home_my_horiz_recycler_title);
        title.setText(getString(R.string.home_hot_title));
        Drawable hot = getResources().getDrawable(R.mipmap.ic_hot);
        // The fire icon is drawn at a third of a unit square, left of the title.
        hot.setBounds(0, 0, unitSize /3, unitSize /3);
        title.setCompoundDrawables(hot, null, null, null);
        title.setCompoundDrawablePadding(5);

        // 初始化控件并设置监听
        hotRecycler = typeD.findViewById(R.id.home_my_horiz_recycler);
        // The strip scrolls horizontally, while the outer list scrolls vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotRecycler.setLayoutManager(linearLayoutManager);
        hotRecycler.setNestedScrollingEnabled(true); // 控件内部滚动
        hotAdapter = new HorizontalAdapter(R.layout.fragment_layout_home_horiz_item, hotWares);
        hotAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        hotAdapter.isFirstOnly(true);
        hotAdapter.setOnItemChildClickListener(hotClickListener);
        hotAdapter.setHeaderAndEmpty(false);
        hotAdapter.setEnableLoadMore(false);
        hotRecycler.setAdapter(hotAdapter);


        /*****************  悬挂布局 tablayout + pager *****************/
        pinLayout = new RelativeLayout(getContext());
        // The tab bar sits in its own header row, so it scrolls with the headers until the parent
        // list pins it.
        headerViews.add(pinLayout);
        pinLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pinHeight));
        pinLayout.setGravity(Gravity.CENTER);

        tabLayout = (TabLayout) getLayoutInflater().inflate(R.layout.fragment_layout_home_pin, null);
        RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(tabWidth, tabHeight);
        // The tab bar is narrower than the row (80% of the screen width) and is centered by the
        // row's gravity.
        pinLayout.addView(tabLayout, tabParams);

        viewPager = (ViewPager) getLayoutInflater().inflate(R.layout.fragment_layout_home_vp, null);
        headerViews.add(viewPager);
        // The pager fills what remains of the screen below the fixed parts. For example, with
        // screenHeight 1920, status bar 60, header 240, spacing 160 and pinHeight 160, the height
        // is 1920 - 60 - 240 - 160 - 160 = 1300 pixels.
        ViewGroup.LayoutParams vpParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - statusBarHeight - headerHeight - spacing - pinHeight);
        viewPager.setLayoutParams(vpParams);
        BasePagerAdapter adapter = new BasePagerAdapter(getChildFragmentManager(),
                pageTitles, pageFragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        adapter.notifyDataSetChanged();
        // This fragment is the page listener, so onPageSelected keeps currentPage in sync with the
        // visible page.
        viewPager.addOnPageChangeListener(this);
        // TabLayout builds its tabs from the pager's adapter, so the adapter is set first.
        tabLayout.setupWithViewPager(viewPager);

        /***************** 把一堆头部视图装载进列表融合适配器  *****************/
        GroupAdapter groupAdapter = new BaseRecyclerAdapter(headerViews);
        groupAdapter.b(10);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(groupAdapter);
        // Enables nested-scroll handling between the parent list and the lists inside the pager
        // pages, chaining toward the child lists only.
        mRecyclerView.setEnableConflict(true);
        mRecyclerView.setEnableParentChain(false);
        mRecyclerView.setEnableChildChain(true);
        mRecyclerView.addOnScrollListener(scrollListener);


    }

    public final void loadSearchTags() {
        SearchTagCallback callback = new SearchTagCallback(this);
        // Result handling is left to SearchTagCallback, which holds this fragment.
        new PostFormBuilder().url("https://mall.shop.example/api/v1/shops/searchTag").build().execute(callback);
    }

    public final void loadBanners() {
        BannersCallback callback = new BannersCallback(this);
        // Sends the value from AppUtils.getRid as the rid form field; the response goes to
        // BannersCallback.
        new PostFormBuilder().url("https://mall.shop.example/api/v1/activitys/banners2").addParams("rid", AppUtils.getRid())
                .build().execute(callback);
    }




    @Override
    public int getLayoutId() {
        return R.layout.fragment_layout_home;
    }

    @Override
    public void lazyload() {
    }

    @Override
    public void initRefresh() {
        // Pulls are handled by onRefresh below.
        mRefreshLayout.setEnablePullToRefresh(true);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void initViews() {

        /*****************  主背景--头部渐变布局 *****************/
        FrameLayout.LayoutParams bgParams = new FrameLayout.LayoutParams(screenWidth, screenWidth / 2);
        mainBg.setLayoutParams(bgParams);
        int blue = getResources().getColor(R.color.themecolor);
        int red = getResources().getColor(R.color.red);
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{blue, red});
        mainBg.setBackground(bgDrawable);

        /***************** 头部布局  *****************/
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        mainHeaderLayout.setLayoutParams(lp);

        // 搜索条
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, searchBarHeight);
        lp2.setMargins(unitSize /3, 0, unitSize /3, 10);
        searchBar.setLayoutParams(lp2);
        GradientDrawable searchBarBg = new GradientDrawable();
        // A radius equal to the bar's full height gives the bar fully rounded ends.
        searchBarBg.setCornerRadius(searchBarHeight);
        searchBarBg.setColor(Color.WHITE);
        searchBar.setBackground(searchBarBg);
        searchBar.setOnClickListener(this);
        // Default hint shown until a search-tag result replaces it.
        searchHint = "复制宝贝标题搜索";
        updateSearchBar();

        // 攻略
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        lp3.setMargins(unitSize /3, 0, unitSize /3, 0);
        gonglueLayout.setLayoutParams(lp3);
        gonglueLeft.setText(getString(R.string.gonglue_left));
        gonglueLeft.setOnClickListener(this);
        gonglueRight.setText(getString(R.string.gonglue_right));
        gonglueRight.setOnClickListener(this);


        /***************** 滚动主列表  *****************/
        // 容器的左上角和右上角圆角
        GradientDrawable listBg = new GradientDrawable();
        listBg.setColor(Color.WHITE);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded.
        listBg.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        mainListLayout.setBackground(listBg);

        // 初始化列表容器头部视图
        initHeaders();
    }

    public final void updateSearchBar() {
        // "[icon]" is a placeholder the image span covers; the two spaces separate the icon from
        // the hint text.
        String source = "[icon]  " + searchHint;
        SpannableString span = new SpannableString(source);
        Drawable d = getResources().getDrawable(R.mipmap.search_gray);
        d.setBounds(0, 0, unitSize /3, unitSize /3);
        CenteredImageSpan imageSpan = new CenteredImageSpan(d, 1);
        // The span covers characters 0 to 6, exactly the placeholder, so the icon replaces it and
        // the hint text stays readable.
        span.setSpan(imageSpan, 0, "[icon]".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        searchBar.setText(span);
    }


    @Override
    public void dismissLoading() {
        // Turns off the shared loading indicator for the host activity.
        ApiHelper.setLoading(getActivity(), false);
    }

    public void finishRefresh() {
        // Only completes the pull animation if one is running, but the timestamp is updated either
        // way.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.refreshComplete();
        }
        // Because the throttled branch of onRefresh also comes here, repeated pulls inside the
        // window keep pushing it forward.
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


    /**
     * 下滑刷新
     */
    @Override
    public void onRefresh() {

        // Pulls within three seconds of the last finish are dropped. A finish at time t and a pull
        // at t+2000 ends at once; a pull at t+3500 reloads everything.
        if (System.currentTimeMillis() - lastRefreshTime < 3000) {
            finishRefresh();
            return;
        }

        // Repeats the same requests as startup plus the config request, then reloads only the
        // selected page with its category id.
        loadSearchTags();
        ApiHelper.requestConfig(new ConfigCallback(this));
        loadBanners();
        ApiHelper.requestWares(14, -1, 0, 0, 1, 500, new ProductListCallback(this));
        ((HomePageFragment)pageFragments.get(currentPage)).refresh(categoryIds[currentPage]);
    }



    /**
     * ViewPager滑动相关接口
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager passes the page index, which matches indexes into pageFragments and
        // categoryIds.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // Marks the start of this screen for the analytics agent; onPause marks its end.
        MobclickAgent.onPageStart("HomeFragment");
        // Auto-scroll resumes only with more than one image, matching the rule in initBannerPager.
        if (bannerImages != null && bannerImages.size() > 1) {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragment");
        if (bannerPager != null) {
            // Auto-scroll is stopped when the page is hidden; onResume restarts it.
            bannerPager.stopAutoScroll();
        }
    }

    /******************************************  View点击监听  ******************************************/
    @Override
    public void onClick(View view) {
        // Only clicks that set target reach the click report at the end of the method.
        int target;
        switch (view.getId()) {
            case R.id.home_gonglue_left:
                // Opens a web page titled from a literal, at a URL made of a decoded string plus
                // the current time in milliseconds; it returns at once, so this click is not
                // reported.
                AppUtils.startWebPage(getContext(), H5PageActivity.class, "赚钱攻略", ApiHelper.decodeString("uc0mxy5sVhUaKFM0Ti8dQpSshjjdXDOcfxBXYHYP1G4") + System.currentTimeMillis());
                return;
            case R.id.home_gonglue_right:
                AppUtils.startWebPage(getContext(), H5PageActivity.class, "省钱攻略", AppUtils.getGuideUrl());
                // The right guide link reports target 1 and the search bar reports target 0.
                target = 1;
                break;
            case R.id.home_search_view:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                target = 0;
                break;
            default:
                return;
        }
        ApiHelper.reportClick(target, "");
    }


    /**
     * 设置banner图集ViewPager并按图片数量决定是否自动轮播
     */
    public static void initBannerPager(HomeFragment fragment) {
        // Does nothing until bannerImages has been set, for example through setBannerImages.
        if (fragment.bannerImages != null) {
            // A new adapter is built on each call, so the carousel always reflects the current
            // image list.
            fragment.bannerPager.setAdapter(fragment.new BannerPagerAdapter());
            fragment.bannerPager.setBoundaryCaching(true);
            // With two or more images the indicator is bound and the carousel rotates. With one
            // image (or zero), looping at the edges is turned off and rotation stops, leaving the
            // indicator unbound.
            if (fragment.bannerImages.size() > 1) {
                fragment.bannerIndicator.setViewPager(fragment.bannerPager);
                fragment.bannerPager.startAutoScroll();
            } else {
                fragment.bannerPager.setBoundaryLooping(false);
                fragment.bannerPager.stopAutoScroll();
            }
        }
    }


    /**
     * banner图集ViewPager适配器
     */
    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Null and empty lists both give zero pages.
            return bannerImages == null ? 0 : bannerImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView view = new ImageView(getContext());
            // Each page is sized to the screen width and bannerHeight, which initHeaders sets.
            view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, bannerHeight));
            if (bannerImages != null) {
                String url = bannerImages.get(position);
                // The check is case-sensitive: ".gif" URLs load as animated GIFs through Glide,
                // while ".GIF" and everything else go through ApiHelper.loadImage.
                if (url.endsWith("gif")) {
                    RequestOptions options = CoreApplication.getInstance().newImageOptions(-1, -1).build();
                    Glide.with(getContext()).asGif().load(url).apply(options).into(view);
                } else {
                    ApiHelper.loadImage(getContext(), url, view);
                }
            }
            container.addView(view);
            // Every page shares one click listener.
            view.setOnClickListener(bannerClickListener);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added.
            container.removeView((View)object);
        }
    }


    /******************************************* 点击页面中的各种view调到详情页  ******************************************/

    public final void openBanner(BannerBean bean) {
        int target = bean.getBtype();
        // The event is tracked before the switch, so it is recorded even when the banner type
        // opens nothing.
        ApiHelper.trackEvent(getContext(), target);
        Intent i;
        String text = "";
        switch (target) {
            // Type 1 holds a product as JSON in the shops field; an empty field or a failed parse
            // opens nothing, and otherwise the product is re-serialized for the detail page.
            case 1:
                String data = bean.getShops();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                WareBean ware = JSON.parseObject(data, WareBean.class);
                if (ware == null) {
                    return;
                }
                i = new Intent(getContext(), DetailActivity.class);
                i.putExtra("data", JSON.toJSONString(ware));
                break;
            case 2:
                i = new Intent(getContext(), BannerListActivity.class);
                // Type 2 expects links to be a number, passed as the section id along with the
                // banner name as title.
                i.putExtra("section", Integer.parseInt(bean.getLinks()));
                i.putExtra("title", bean.getBname());
                break;
            case 3:
                // Type 3 hands a non-empty link to AppUtils.openLink and returns without starting
                // an activity here.
                text = bean.getLinks();
                if (!TextUtils.isEmpty(text)) {
                    AppUtils.openLink(getContext(), text);
                }
                return;
            case 0:
                i = new Intent(getContext(), H5PageActivity.class);
                i.putExtra("title", bean.getBname());
                i.putExtra("link", bean.getLinks());
                i.putExtra("refresh", false);
                // Type 0 opens the link in the in-app web page with refresh disabled; any other
                // type opens nothing.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                return;
        }
        startActivity(i);
    }



    public final void openWareDetail(WareBean bean) {
        // A null product starts nothing, but event 30 is still tracked below.
        if (bean != null) {
            Intent i = new Intent(getActivity(), DetailActivity.class);
            i.putExtra("data", JSON.toJSONString(bean));
            // The same request code is sent as an extra and used for startActivityForResult.
            i.putExtra("reqcode", 2019);
            startActivityForResult(i, 2019);
        }
        ApiHelper.trackEvent(getContext(), 30);
    }

    /**
     * 初始化类型导航Tab
     */
    public final void setupTypeTab(TextView view) {
        int id = view.getId();
        // The defaults cover the first tab and any unmatched id: index 0, icon A, label A.
        int position = 0;
        int resId = R.mipmap.main_type_a;
        int text = R.string.home_type_a;
        switch (id) {
            case R.id.home_header_typeb:
                position = 1;
                resId = R.mipmap.main_type_b;
                text = R.string.home_type_b;
                break;
            case R.id.home_header_typec:
                position = 2;
                resId = R.mipmap.main_type_c;
                text = R.string.home_type_c;
                break;
            case R.id.home_header_typed:
                position = 3;
                resId = R.mipmap.main_type_d;
                text = R.string.home_type_d;
                break;
        }
        Drawable da = getResources().getDrawable(resId);
        // Icons are drawn above the label at 0.9 of a unit square.
        da.setBounds(0, 0, (int) (unitSize * 0.9), (int) (unitSize * 0.9));
        view.setCompoundDrawables(null, da, null, null);
        view.setCompoundDrawablePadding(10);
        view.setText(getString(text));
        // The index 0 to 3 stored here is the only value telling the shared click listener which
        // tab was pressed.
        view.setTag(position);
        view.setOnClickListener(typeClickListener);
    }



    /******************************************* 静态访问方法  ******************************************/

    public static HomeFragment newInstance(String keys, String data) {
        Bundle args = new Bundle();
        args.putString("keys", keys);
        args.putString("data", data);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The static accessors below let helper objects that were given this fragment read and replace
     * its fields; each setter returns its argument.
     */
    public static RelativeLayout getPinLayout(HomeFragment fragment) {
        return fragment.pinLayout;
    }

    public static String setSearchHint(HomeFragment fragment, String hint) {
        fragment.searchHint = hint;
        return hint;
    }

    /**
     * Setting the list alone does not rebuild the carousel; initBannerPager must be called
     * afterwards.
     */
    public static List setBannerImages(HomeFragment fragment, List bannerImages) {
        fragment.bannerImages = bannerImages;
        return bannerImages;
    }

    public static void onBannerClick(HomeFragment fragment, BannerBean bean) {
        fragment.openBanner(bean);
    }

    public static void onWareClick(HomeFragment fragment, WareBean bean) {
        fragment.openWareDetail(bean);
    }

    public static TabLayout getTabLayout(HomeFragment fragment) {
        return fragment.tabLayout;
    }

    /**
     * Replaces the banner records used by the carousel's click handling.
     */
    public static List setBanners(HomeFragment fragment, List banners) {
        fragment.banners = banners;
        return banners;
    }

    /**
     * Only replaces the field; an adapter built earlier keeps the list it was given.
     */
    public static List setSectionItems(HomeFragment fragment, List sectionItems) {
        fragment.sectionItems = sectionItems;
        return sectionItems;
    }

    /**
     * Redraws the search bar with the current searchHint, for example after setSearchHint.
     */
    public static void refreshSearchBar(HomeFragment fragment) {
        fragment.updateSearchBar();
    }

    public static List getBannerImages(HomeFragment fragment) {
        return fragment.bannerImages;
    }

    /**
     * Only replaces the field; an adapter built earlier keeps the list it was given.
     */
    public static List setHotWares(HomeFragment fragment, List hotWares) {
        fragment.hotWares = hotWares;
        return hotWares;
    }

    public static int getBannerHeight(HomeFragment fragment) {
        return fragment.bannerHeight;
    }

    public static View.OnClickListener getBannerClickListener(HomeFragment fragment) {
        return fragment.bannerClickListener;
    }

    /**
     * Gives callbacks the section grid's adapter so they can update it after data arrives.
     */
    public static SectionAdapter getSectionAdapter(HomeFragment fragment) {
        return fragment.sectionAdapter;
    }

    /**
     * Gives callbacks the hot strip's adapter so they can update it after data arrives.
     */
    public static HorizontalAdapter getHotAdapter(HomeFragment fragment) {
        return fragment.hotAdapter;
    }

    public static int getTabWidth(HomeFragment fragment) {
        return fragment.tabWidth;
    }

    public static int getTabHeight(HomeFragment fragment) {
        return fragment.tabHeight;
    }

    public static List getCategories(HomeFragment fragment) {
        return fragment.categories;
    }

    /**
     * Null until initHeaders has inflated the carousel.
     */
    public static LoopViewPager getBannerPager(HomeFragment fragment) {
        return fragment.bannerPager;
    }

    public static List getBanners(HomeFragment fragment) {
        return fragment.banners;
    }

    public static List getSectionItems(HomeFragment fragment) {
        return fragment.sectionItems;
    }

    public static List getHotWares(HomeFragment fragment) {
        return fragment.hotWares;
    }

}
