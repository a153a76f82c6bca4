/*
 * Builds the user centre screen: a header that switches between a logged-in view (icon, points,
 * phone, money) and a logged-out prompt, a row of order shortcuts, and a vertical menu with an
 * unread-message badge. The whole screen is wrapped as the single item of a nested recycler.
 * onCreateView sets the order: it binds the views, then initData reads the stored user and may
 * start a user-info task, then setupLayout sizes everything from one base size, then loadData
 * starts the presenter. Clicks open other screens, send logged-out users to login for order
 * screens, and report some clicks as tracked events. Results from the login, message and setting
 * screens come back through onActivityResult, which updates the shared loggedIn and currentUser
 * fields and redraws the header.
 */
package com.telrolor.shengqiangou.main.fragment;

import common.app.data.remote.api.ApiHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.CoreApplication;
import com.telrolor.core.bean.user.UserBean;
import com.telrolor.core.view.adsorbent.ParentRecyclerView;
import com.telrolor.core.view.adsortbent.BaseRecyclerAdapter;
import com.telrolor.shengqiangou.main.activity.CollectActivity;
import com.telrolor.shengqiangou.main.activity.ExchangeActivity;
import com.telrolor.shengqiangou.main.activity.H5PageActivity;
import com.telrolor.shengqiangou.main.activity.HistoryActivity;
import com.telrolor.shengqiangou.main.activity.HomeActivity;
import com.telrolor.shengqiangou.main.activity.InfoActivity;
import com.telrolor.shengqiangou.main.activity.LocalHtmlActivity;
import com.telrolor.shengqiangou.main.activity.LoginActivity;
import com.telrolor.shengqiangou.main.activity.MessageActivity;
import com.telrolor.shengqiangou.main.activity.OrderCommitActivity;
import com.telrolor.shengqiangou.main.activity.OrderListActivity;
import com.telrolor.shengqiangou.main.activity.SettingActivity;
import com.telrolor.shengqiangou.main.activity.ShareActivity;
import com.uis.groupadapter.GroupAdapter;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import lib.common.base.dialog.PopupDialog2;
import lib.common.base.user.UserInfoPresenter;
import lib.common.base.user.UserManager;
import app.base.core.util.AppUtils;
import lib.common.app.main.center.UserInfoTask;
import lib.common.app.main.center.UserInfoCallback;
import lib.common.app.main.center.UserInfoListener;
import lib.common.app.main.center.DialogCallback;

import java.util.ArrayList;
import java.util.List;

public class CenterFragment extends BaseFragment {

    @BindView(R.id.center_placeholder)
    View placeholderView;

    @BindView(R.id.center_header_layout)
    LinearLayout headerLayout;

    @BindView(R.id.center_header_login_layout)
    LinearLayout loginLayout;

    @BindView(R.id.center_header_unlogin_layout)
    LinearLayout unloginLayout;

    @BindView(R.id.center_header_icon)
    ImageView userIcon;

    @BindView(R.id.center_header_jifen)
    TextView userJifen;

    @BindView(R.id.center_header_phone)
    TextView userPhone;

    @BindView(R.id.center_header_money)
    TextView userMoney;

    @BindView(R.id.center_hmenu_layout)
    LinearLayout horMenuLayout;

    @BindView(R.id.center_hmenu_add)
    TextView orderAdd;

    @BindView(R.id.center_hmenu_hand)
    TextView orderHandle;

    @BindView(R.id.center_hmenu_lose)
    TextView orderLose;

    @BindView(R.id.center_hmenu_comp)
    TextView orderComp;

    @BindView(R.id.center_vmenu_layout)
    LinearLayout verMenuLayout;

    @BindView(R.id.center_vmenu_orders)
    TextView corder;

    @BindView(R.id.center_vmenu_zuji)
    TextView czuji;

    @BindView(R.id.center_vmenu_coll)
    TextView ccoll;

    @BindView(R.id.center_vmenu_gonglue)
    TextView cgong;

    @BindView(R.id.center_vmenu_share)
    TextView cshare;

    @BindView(R.id.center_vmenu_about)
    TextView cabout;

    @BindView(R.id.center_vmenu_announce)
    TextView canno;

    @BindView(R.id.center_vmenu_setting)
    TextView csetting;

    @BindView(R.id.center_vmenu_msg)
    TextView cmesg;

    @BindView(R.id.center_vmenu_unread)
    TextView unreadBadge;

    /**
     * Outer recycler found in fragment_layout_center; setupLayout gives it contentView as its only
     * item.
     */
    private ParentRecyclerView parentRecycler;

    /**
     * Set in setupLayout to the base size divided by 3, and reused by styleMenuItem and the badge
     * for side padding and margins.
     */
    private int margin;

    private View contentView;

    /**
     * Created in initData, started in loadData and destroyed in onDestroy.
     */
    private UserInfoPresenter userInfoPresenter;

    private int unreadCount = 0; // 未读消息

    private boolean loggedIn = false;   // 是否已登录

    /**
     * Created in initData before refreshUserState reads the stored user from it, and closed in
     * onDestroy.
     */
    public UserManager userManager;

    /**
     * Request code used when opening the message screen.
     */
    public static final int FROM_HOME_REQUEST = 3000;

    /**
     * Request code used by openLogin for the login screen.
     */
    public static final int FROM_TABS_REQUEST = 3001;

    /**
     * Null when no user is stored or the stored user lacks phone, pid or utoken; replaced by the
     * user parsed from a login result.
     */
    public UserBean currentUser;

    /**
     * Request code used when opening the settings screen.
     */
    public static final int FROM_QUIT_OPTION = 3003;

    @Override
    public int getLayoutId() {
        // Names the inner content layout; onCreateView inflates it apart from the outer layout and
        // binds the fields to it.
        return R.layout.fragment_layout_center_content;
    }

    @Override
    public void setupLayout() {
        // 设置状态栏占位视图
        int statusHeight = AppUtils.getStatusBarHeight(getContext());
        // The placeholder takes exactly the status bar height, so the header starts below the
        // status bar.
        placeholderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));

        // screenWidth holds the base size from AppUtils.getBaseSize set in initData, and every
        // size below is a fraction or multiple of it; with a base of 60, margin is 20.
        margin = screenWidth / 3;

        // 调整头部布局
        int headerHeight = screenHeight / 7;
        // With a base of 60 the header gets side margins of 20 and vertical margins of 5, and its
        // height is one seventh of screenHeight.
        int vmargin = margin / 4;
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        headerLayoutParams.setMargins(margin, vmargin, margin, vmargin );
        headerLayout.setLayoutParams(headerLayoutParams);

        // 设置头像
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        // The icon is a base-by-base square with a right margin of margin/3, e.g. 60×60 and 6 with
        // a base of 60.
        iconParams.setMargins(0, 0, margin/3, 0);
        userIcon.setLayoutParams(iconParams);

        GradientDrawable iconBg = new GradientDrawable();
        // A corner radius as large as the base makes the background a circle behind the square
        // icon.
        iconBg.setCornerRadius(screenWidth);
        iconBg.setStroke(3, Color.WHITE);
        iconBg.setColor(getResources().getColor(R.color.bgcolor));
        userIcon.setBackground(iconBg);
        // the head image itself is loaded by updateUserViews, which initData has already run

        // 设置横向菜单布局
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuParams.setMargins(margin, 0, margin, 0);
        horMenuLayout.setLayoutParams(menuParams);

        GradientDrawable horMenuBg = new GradientDrawable();
        horMenuBg.setColor(Color.WHITE);
        horMenuBg.setCornerRadius(15);
        horMenuLayout.setBackground(horMenuBg);

        // 设置订单图标
        int orderIconWidth = (int)(screenWidth * 0.8);
        // Order icons are 0.8 of the base, e.g. 48 with a base of 60.
        setTopDrawable(orderAdd, R.mipmap.ic_ord_a, orderIconWidth);

        setTopDrawable(orderHandle, R.mipmap.ic_ord_b, orderIconWidth);

        setTopDrawable(orderComp, R.mipmap.ic_ord_c, orderIconWidth);

        setTopDrawable(orderLose, R.mipmap.ic_ord_d, orderIconWidth);

        // 设置下方布局菜单
        LinearLayout.LayoutParams verMenuParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The vertical menu uses margin/2 above and below, e.g. 10 with a base of 60.
        int verMenuVerticalMargin = margin / 2;
        verMenuParams.setMargins(margin, verMenuVerticalMargin, margin, verMenuVerticalMargin);
        verMenuLayout.setLayoutParams(verMenuParams);

        // 设置背景
        GradientDrawable verMenuBg = new GradientDrawable();
        verMenuBg.setColor(Color.WHITE);
        verMenuBg.setCornerRadius(15);
        verMenuLayout.setBackground(verMenuBg);

        int arrowSize = screenWidth / 2;
        Drawable arrowDrawable = getResources().getDrawable(R.mipmap.ic_arrow_right);
        // One arrow drawable with fixed bounds is shared by all eight menu rows and the message
        // row; a base of 60 gives 30×30.
        arrowDrawable.setBounds(0, 0, arrowSize, arrowSize);

        // vicon is the left icon size, 0.4 of the base; each position 0–7 selects one menu row in
        // styleMenuItem.
        int vicon = (int)(screenWidth * 0.4);
        styleMenuItem(0, vicon, arrowDrawable);
        styleMenuItem(1, vicon, arrowDrawable);
        styleMenuItem(2, vicon, arrowDrawable);
        styleMenuItem(3, vicon, arrowDrawable);
        styleMenuItem(4, vicon, arrowDrawable);
        styleMenuItem(5, vicon, arrowDrawable);
        styleMenuItem(6, vicon, arrowDrawable);
        styleMenuItem(7, vicon, arrowDrawable);

        Drawable arrowMsg = getResources().getDrawable(R.mipmap.center_cmesg);
        arrowMsg.setBounds(0, 0, vicon, vicon);
        // The message row gets RelativeLayout params that match the badge's rules, so it is styled
        // here rather than in styleMenuItem, which sets LinearLayout params.
        cmesg.setCompoundDrawables(arrowMsg, null, arrowDrawable, null);
        cmesg.setCompoundDrawablePadding(20);

        cmesg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(screenWidth * 0.9)));
        cmesg.setPadding(margin, 0, margin, 0);

        int badgeSize = screenWidth / 3;
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(badgeSize, badgeSize);
        badgeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The badge is vertically centred and right-aligned, margin*3 from the right edge; its
        // starting size of base/3 is changed again by updateUnreadBadge.
        badgeParams.setMargins(0, 0, margin * 3, 0);
        unreadBadge.setLayoutParams(badgeParams);
        unreadBadge.setPadding(5, 0, 5, 0);

        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setCornerRadius(screenWidth);
        badgeBg.setColor(getResources().getColor(R.color.themecolor));
        unreadBadge.setBackground(badgeBg);
        // Applies the current unreadCount now that the badge has its params and background.
        updateUnreadBadge();

        List<View> views = new ArrayList<View>();
        // The whole bound content view becomes the only item the nested recycler shows.
        views.add(contentView);
        GroupAdapter adapter = new BaseRecyclerAdapter(views);
        adapter.b(10);
        parentRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        parentRecycler.setAdapter(adapter);
        parentRecycler.setEnableConflict(true);
        parentRecycler.setEnableParentChain(false);
        parentRecycler.setEnableChildChain(true);

    }

    /**
     * 统一缩小订单图标大小
     */
    private void setTopDrawable(TextView textView, int resId, int size) {
        // setCompoundDrawables draws only drawables that already have bounds, so each icon gets
        // size×size bounds before it is placed on top of the text with 10 padding.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(null, drawable, null, null);
        textView.setCompoundDrawablePadding(10);
    }

    @Override
    public void initData() {
        // screenWidth must be set here before setupLayout reads it, and userManager must exist
        // before refreshUserState, which may already redraw the header and start a user-info task.
        super.initData();
        screenWidth = AppUtils.getBaseSize(getContext());
        userInfoPresenter = new UserInfoPresenter();
        userManager = new UserManager();
        refreshUserState();
    }

    @Override
    public void loadData() {
        // The listener wraps this fragment so the presenter can call back into it; onDestroy
        // destroys the presenter.
        userInfoPresenter.load(new UserInfoListener(this));
    }

    public void requestUserInfo(String pid, String utoken, String city) {
        PostFormBuilder builder = new PostFormBuilder();
        UserInfoCallback callback = new UserInfoCallback(this);
        String cid = AppUtils.getCid();
        // vscode is the fixed string 1005 and is both signed and sent as a parameter.
        String vscode = 1005 + "";
        String imei = AppUtils.getImei(CoreApplication.instance);
        String imsi = AppUtils.getImsi(CoreApplication.instance);
        String date = AppUtils.getDate("yyyy-MM-dd");
        // The sign sent as token is built from seven values in this fixed order: version code,
        // cid, imei, imsi, pid, utoken, today's date as yyyy-MM-dd. city is sent but is not part
        // of the sign. The reply is handled by UserInfoCallback, which wraps this fragment.
        String sign = ApiHelper.makeToken(new String[]{vscode, cid, imei, imsi, pid, utoken, date});
        builder.url("https://mall.service.example/api/v2/app/user/info")
                .addParams("cid", cid)
                .addParams("imei", imei)
                .addParams("imsi", imsi)
                .addParams("city", city)
                .addParams("pid", pid)
                .addParams("token", sign)
                .addParams("utoken", utoken)
                .addParams("vscode", vscode)
                .build()
                .execute(callback);
    }

    // ---------------------------------------- 选项点击 --------------------------------------

    @OnClick({R.id.center_header_icon, R.id.center_unlogin_log, R.id.center_jifen_layout,
            R.id.center_hmenu_add, R.id.center_hmenu_hand, R.id.center_hmenu_lose, R.id.center_hmenu_comp,
            R.id.center_vmenu_orders, R.id.center_vmenu_zuji, R.id.center_vmenu_coll, R.id.center_vmenu_msg,
            R.id.center_vmenu_gonglue, R.id.center_vmenu_share, R.id.center_vmenu_about,
            R.id.center_vmenu_announce, R.id.center_vmenu_setting})
    public void onClick(View v) {
        // clickPosition stays -1 for clicks that are not tracked; cases that set 0–7 get an event
        // code after the switch.
        int clickPosition = -1; // 点击的位置
        int viewId = v.getId();
        switch (viewId) {
            case R.id.center_header_icon:
            case R.id.center_unlogin_log:
            case R.id.center_jifen_layout: // 头像或者积分呢
                // When logged in, the points area opens the exchange screen. The icon and the
                // logged-out entry do nothing here, and updateUserViews also disables the icon.
                if (!loggedIn) {
                    // 如果当前用户未登录，跳转登录页面
                    openLogin();
                } else if (viewId == R.id.center_jifen_layout) {
                    // 积分详情（兑换记录）
                    Intent explistIntent = new Intent(getActivity(), ExchangeActivity.class);
                    startActivity(explistIntent);
                }

                // 积分点击不统计
                if (viewId != R.id.center_jifen_layout) {
                    // Icon and logged-out entry clicks are tracked as position 0 whether or not
                    // the user was logged in.
                    clickPosition = 0;
                }
                break;
            case R.id.center_hmenu_add: // 订单添加
                // Each order shortcut sends a logged-out user to login and stops there; none of
                // them is tracked.
                if (!loggedIn) {
                    openLogin(); // 打开登录页面
                    break;
                }
                Intent addIntent = new Intent(getActivity(), OrderCommitActivity.class);
                startActivity(addIntent);
                break;
            case R.id.center_hmenu_hand: // 处理中的订单
                if (!loggedIn) {
                    openLogin();
                    break;
                }
                // The type extra picks the list, following the menu labels: 0 all orders, 1 in
                // progress, 2 commission returned, 3 expired.
                openOrderList(1);
                break;
            case R.id.center_hmenu_lose: // 已失效的订单
                if (!loggedIn) {
                    openLogin();
                    break;
                }
                openOrderList(3);
                break;
            case R.id.center_hmenu_comp: // 已返佣订单
                if (!loggedIn) {
                    openLogin();
                    break;
                }
                openOrderList(2);
                break;
            case R.id.center_vmenu_orders:
                // 全部购物订单
                if (!loggedIn) {
                    openLogin();
                    break;
                }
                openOrderList(0);
                break;
            case R.id.center_vmenu_zuji:
                // 浏览足迹
                Intent historyIntent = new Intent(getActivity(), HistoryActivity.class);
                startActivity(historyIntent);
                clickPosition = 1;
                break;
            case R.id.center_vmenu_coll:
                // 宝贝收藏
                Intent collIntent = new Intent(getActivity(), CollectActivity.class);
                startActivity(collIntent);

                clickPosition = 2;
                break;
            case R.id.center_vmenu_msg:
                // 消息中心
                Intent msgIntent = new Intent(getActivity(), MessageActivity.class);
                // Started for a result so onActivityResult can react to what the message screen
                // returns.
                startActivityForResult(msgIntent, FROM_HOME_REQUEST);
                clickPosition = 3;
                break;
            case R.id.center_vmenu_gonglue:
                // 省钱攻略
                String title = "省钱攻略";
                String link = AppUtils.getGuideUrl();

                AppUtils.startWebPage(getContext(), H5PageActivity.class, title, link);
                // Tracked positions do not follow styleMenuItem's positions; the guide is 5 here
                // but 3 there.
                clickPosition = 5;
                break;
            case R.id.center_vmenu_share:
                // 邀请好友
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                startActivity(intent);
                clickPosition = 4;
                break;
            case R.id.center_vmenu_about:
                // 关于我们
                Intent infoIntent = new Intent(getActivity(), InfoActivity.class);
                startActivity(infoIntent);

                clickPosition = 6;
                break;
            case R.id.center_vmenu_announce:
                // 平台公告
                Intent announceIntent = new Intent(getActivity(), LocalHtmlActivity.class);
                announceIntent.putExtra("title", "用户协议");
                // The title and the local asset link are passed as extras for LocalHtmlActivity to
                // read.
                announceIntent.putExtra("link", "file:////android_asset/announce.html");
                startActivity(announceIntent);
                clickPosition = 7;
                break;
            case R.id.center_vmenu_setting:
                // 系统设置
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                // Settings reports back through onActivityResult and is not tracked.
                startActivityForResult(settingIntent, FROM_QUIT_OPTION);
                break;
        }

        // Every position set above lies in 0..7, so a code is always found; e.g. the share row
        // sets 4 and reports 40005 with an empty second argument.
        if (clickPosition >= 0) {

            String code = "";
            switch (clickPosition) {
                case 0:
                    code = "40001";
                    break;
                case 1:
                    code = "40002";
                    break;
                case 2:
                    code = "40003";
                    break;
                case 3:
                    code = "40004";
                    break;
                case 4:
                    code = "40005";
                    break;
                case 5:
                    code = "40006";
                    break;
                case 6:
                    code = "40007";
                    break;
                case 7:
                    code = "40008";
                    break;
            }
            ApiHelper.trackEvent(code, "");
        }

    }

    private void openLogin() {
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        // FROM_TABS_REQUEST tags the login request; the reply is read by result code in
        // onActivityResult.
        startActivityForResult(loginIntent, FROM_TABS_REQUEST);
    }

    private void openOrderList(int position) {
        Intent listIntent = new Intent(getActivity(), OrderListActivity.class);
        listIntent.putExtra("type", position);
        startActivity(listIntent);
    }

    /**
     * 统一排版
     */
    private void styleMenuItem(int position, int vicon, Drawable arrowDrawable) {

        // Positions 0–7 map to the eight menu rows; any other position leaves tview null, so
        // callers pass only 0–7.
        TextView tview = null;
        int drawableRes = 0;

        switch (position) {
            case 0:
                // 全部订单
                tview = corder;
                drawableRes = R.mipmap.center_corder;
                break;
            case 1:
                // 浏览足迹
                tview = czuji;
                drawableRes = R.mipmap.center_czuji;
                break;
            case 2:
                // 宝贝收藏
                tview = ccoll;
                drawableRes = R.mipmap.center_ccoll;
                break;
            case 3:
                // 省钱攻略
                tview = cgong;
                drawableRes = R.mipmap.center_cglue;
                break;
            case 4:
                // 邀请好友
                tview = cshare;
                drawableRes = R.mipmap.center_cshare;
                break;
            case 5:
                // 关于我们
                tview = cabout;
                drawableRes = R.mipmap.center_cabout;
                break;
            case 6:
                // 平台公告
                tview = canno;
                drawableRes = R.mipmap.center_canno;
                break;
            case 7:
                // 系统设置
                tview = csetting;
                drawableRes = R.mipmap.center_csetting;
                break;
        }

        // Each row gets LinearLayout params with a height of 0.9 of the base (54 with a base of
        // 60) and side padding of margin.
        tview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(screenWidth * 0.9)));
        tview.setPadding(margin, 0, margin, 0);
        Drawable leftDrawable = getResources().getDrawable(drawableRes);

        leftDrawable.setBounds(0, 0, vicon, vicon);
        tview.setCompoundDrawables(leftDrawable, null, arrowDrawable, null);
        // The arrow drawable passed in is shared, so its bounds are set once by the caller and not
        // here.
        tview.setCompoundDrawablePadding(20);
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The outer layout holds only the recycler; the content is inflated with a null parent
        // because the recycler adapter adds it later.
        View view = inflater.inflate(R.layout.fragment_layout_center, container, false);
        parentRecycler = view.findViewById(R.id.center_recycler);
        contentView = inflater.inflate(getLayoutId(), null);

        // unbinder comes from the base class; views are bound before initData and setupLayout
        // touch them.
        unbinder = ButterKnife.bind(this, contentView);
        // Order matters: initData sets screenWidth, userManager and the presenter, setupLayout
        // uses screenWidth, and loadData uses the presenter.
        initData();
        setupLayout();
        loadData();
        return view;
    }

    @Override
    public void dismissLoading() {
        // Turns off the loading indicator for the host activity through ApiHelper.
        ApiHelper.setLoading(getActivity(), false);
    }

    public void updateUnreadBadge() {
        // The null check allows calls before the views are bound.
        if (unreadBadge != null) {
            // Zero or less hides the badge, 1–99 shows the number, and 100 or more shows 99+.
            if (unreadCount <= 0) {
                unreadBadge.setVisibility(View.GONE);
            } else if (unreadCount >= 100) {
                unreadBadge.setVisibility(View.VISIBLE);
                unreadBadge.setText("99+");  // 显示99+
            } else {
                unreadBadge.setVisibility(View.VISIBLE);
                unreadBadge.setText(unreadCount + "");
            }

            // Width is base/3 for one digit and base/2 otherwise, and height is always base/3; a
            // base of 60 gives 20×20 for 7 and 30×20 for 42 or 99+.
            int itemWidth = 2;
            if (unreadCount > 0 && unreadCount < 10) {
                itemWidth = 3;
            }

            // 设置badge的大小
            ViewGroup.LayoutParams params = unreadBadge.getLayoutParams();
            params.width = screenWidth / itemWidth; // 设置宽度
            params.height = screenWidth / 3; // 设置高度

            unreadBadge.setLayoutParams(params);
        }
        // The count is mirrored to the host; if the host is not a HomeActivity or is null, the
        // cast or call throws and the exception is only printed.
        try {
            // 同时设置主页的未读数
            HomeActivity homeActivity = (HomeActivity) getActivity();
            homeActivity.setUnreadCount(unreadCount);
            homeActivity.refreshUnread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnreadCount(int unreadCount) {
        // Only stores the count; updateUnreadBadge must be called to show it.
        this.unreadCount = unreadCount;
    }

    private void refreshUserState() {
        currentUser = userManager.getUser();

        // With no stored user the screen is logged out: the count is reset to 0 and both the
        // header and the badge are redrawn.
        if (currentUser == null) {
            // 1. 用户未曾登录过，或者主动退出登录
            loggedIn = false;
            unreadCount = 0;
            updateUserViews();
            updateUnreadBadge();
        } else {
            // 登录状态一定要拥有电话，pid, 和 utoken字段
            if (TextUtils.isEmpty(currentUser.getPhone()) || TextUtils.isEmpty(currentUser.getPid()) || TextUtils.isEmpty(currentUser.getUtoken())) {
                loggedIn= false;
                currentUser = null;
                updateUserViews();
            } else {
                loggedIn = true;
                updateUserViews();

                String pid = currentUser.getPid();
                String utoken = currentUser.getUtoken();

                // The task gets this fragment plus pid and utoken and runs through
                // ApiHelper.runTask.
                ApiHelper.runTask(new UserInfoTask(this, pid, utoken));
            }
        }
    }

    public void updateUserViews() {
        // Redraws the header from loggedIn and currentUser; the context and view checks allow
        // calls when the fragment is not attached or not bound.
        if (getContext() != null) {
            int imgResource = loggedIn ? R.mipmap.ic_login_icon : R.mipmap.ic_logout_icon;
            ApiHelper.loadImage(getContext(), imgResource, screenWidth, userIcon);
        }

        if (loginLayout != null) {
            loginLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        }

        if (unloginLayout != null) {
            this.unloginLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        }

        if (userIcon != null) {
            userIcon.setEnabled(!loggedIn);
        }

        long points = 0;
        if (currentUser != null) {
            points = currentUser.getPoints();
        }
        // Points show 0 whenever logged out, even if currentUser is set.
        points = loggedIn ? points : 0;
        userJifen.setText(points + "");

        String phone = "";
        if (currentUser != null) {
            phone = currentUser.getPhone();
        }
        userPhone.setText(phone);

        // The money text must end with 元 and a space, because the span shrinks the last two
        // characters to 10dp; for 0.0元 plus the space (length 5) the span covers indices 3 to 5.
        String text = "0.0元 ";
        if (loggedIn && currentUser != null) {
            text = AppUtils.formatMoney(currentUser.getPoints()) + "元 ";
        }
        SpannableString spanableInfo = new SpannableString(text);
        AbsoluteSizeSpan ss = new AbsoluteSizeSpan(10, true);
        spanableInfo.setSpan(ss, text.length()-2, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        userMoney.setText(spanableInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 456 with checked set leaves the login state as it is.
        if (resultCode == 456 && data.getBooleanExtra("checked", false)) {
            // 不做登录状态刷新

        } else if (resultCode == 789 || resultCode == 890) {
            // Codes 789 and 890 carry a login result: state sets loggedIn and bean holds the user
            // as JSON. A false state, an empty bean or a failed parse returns early, before the
            // header is redrawn.
            int returnedRequestCode = data.getIntExtra("requestCode", 0);

            loggedIn = data.getBooleanExtra("state", false);

            if (!loggedIn) {
                return;
            }

            String userJson = data.getStringExtra("bean");

            if (TextUtils.isEmpty(userJson)) {
                return;
            }

            UserBean user = JSON.parseObject(userJson, UserBean.class);

            if (user == null) {
                return;
            }

            currentUser = user;
            updateUserViews();

            // When the returned requestCode extra is 3002, a PopupDialog2 with a DialogCallback
            // wrapping this fragment is shown after the header is redrawn.
            if (returnedRequestCode == 3002) {
                PopupDialog2 dialog = new PopupDialog2(getActivity());
                dialog.setListener(new DialogCallback(this));
                dialog.show();
            }
        } else if (resultCode == 900 || resultCode == 999) {
            // Codes 900 and 999: state or logout re-reads the stored user through
            // refreshUserState, while login alone opens the login screen.
            if (data == null) {
                return;
            }

            if (data.getBooleanExtra("state", false) || data.getBooleanExtra("logout", false)) {
                refreshUserState();
            } else if (data.getBooleanExtra("login", false)) {
                openLogin();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both helpers are created in initData; the null checks cover a destroy that happens
        // before initData has run.
        if (userInfoPresenter != null) {
            userInfoPresenter.destroy();
        }

        if (userManager != null) {
            userManager.close();
        }
    }
}
