/*
 * Shows the user's points balance, a WeChat binding area, a sideways list of redeemable gifts and
 * a collapsible withdrawal-history list, all inside one parent RecyclerView whose rows are the
 * header, a spacer and the history view. loadData reads the stored user and posts a signed request
 * for the gift list. initViews then reads user and titleHeight, so loadData must have run first.
 * The callback objects built here receive the server replies and reach the activity's lists,
 * adapters and views through the static accessors at the end. Tapping a gift posts a redeem
 * request, and checking the pin arrow loads the history while unchecking it collapses the list.
 */
package com.telrolor.shengqiangou.main.activity;

import common.app.data.remote.api.ApiHelper;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.CoreApplication;
import com.telrolor.core.bean.user.ExchargeBean;
import com.telrolor.core.bean.user.GiftBean;
import com.telrolor.core.bean.user.UserBean;
import com.telrolor.core.view.adsorbent.ChildRecyclerView;
import com.telrolor.core.view.adsorbent.ParentRecyclerView;
import com.telrolor.core.view.adsorbent.SingleAdsorbentListener;
import com.telrolor.core.view.adsortbent.BaseRecyclerAdapter;
import com.telrolor.shengqiangou.main.fragment.HbtxAdapter;
import com.telrolor.shengqiangou.main.fragment.HongbaoAdapter;
import com.uis.groupadapter.GroupAdapter;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import app.core.base.user.UserChangeListener;
import lib.common.base.user.UserManager;
import app.base.core.util.AppUtils;
import app.core.main.ui.callback.ExchangeRecordsCallback;
import app.core.main.ui.callback.ExchangeResultCallback;
import app.core.main.ui.callback.ExchangeScrollListener;
import app.core.main.ui.callback.GiftListCallback;
import app.core.main.ui.callback.UserUpdateCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, BaseQuickAdapter.OnItemChildClickListener {
    public ParentRecyclerView mRecyclerView;
    public RelativeLayout titleLayout;
    public ImageView back;

    /**
     * Rows handed to BaseRecyclerAdapter in setupRecycler, in the order header, spacer, history;
     * pinView is never added here.
     */
    public List<View> pages;

    public UserManager userManager;
    public UserBean user;
    /** The stored user followed after a bind; Realm calls its listeners only while it is held. */
    public UserBean watchedUser;

    public TextView typeText;
    public RelativeLayout bindLayout;
    public EditText wechatInput;
    public TextView bindButton;
    public ImageView bindClose;

    public LinearLayout wechatLayout;
    public TextView wechatUser;
    public TextView wechatKefu;
    public TextView wechatCopy;

    public View headerView;
    public HongbaoAdapter hongbaoAdapter;
    /**
     * Null until a callback fills it through setGiftList; onItemChildClick indexes it by adapter
     * position.
     */
    public List<GiftBean> giftList;
    public RelativeLayout spacerLayout;
    public View pinView;
    public CheckBox pinArrow;
    public TextView refreshText;
    public FrameLayout emptyView;
    public View tixianView;
    public HbtxAdapter tixianAdapter;
    /**
     * Null until filled through setExchargeList; copyListener indexes it by row position, so it
     * must hold the same rows as tixianAdapter.
     */
    public List<ExchargeBean> exchargeList;

    public int statusHeight;
    public int titleHeight;

    public int spacerHeight;

    /**
     * The layout that holds titleLayout, back and mRecyclerView, which the view binding looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    public void initEvents() {

    }

    /**
     * Computes the sizes and loads the user first, because initViews and showBalance dereference
     * user and use titleHeight.
     */
    @Override
    public void loadData() {
        super.loadData();
        statusHeight = AppUtils.getStatusBarHeight(this);
        // Title height is one unitSize and the spacer row is twice that, e.g. unitSize 150 gives
        // 150 and 300.
        titleHeight = unitSize;
        spacerHeight = titleHeight * 2;

        userManager = new UserManager();
        user = userManager.getUser();
        // Without a stored user the screen closes; the return matters because every later line
        // dereferences user.
        if (user == null) {
            AppUtils.showToast("获取积分信息失败,请重新登录");
            finish();
            return;
        }
        String pid = user.getPid();
        // A missing pid or utoken only skips the gift request, and the screen stays open without
        // gifts.
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        String utoken = user.getUtoken();
        if (TextUtils.isEmpty(utoken)) {
            return;
        }
        {

            // The date goes only into the token, while the other values are also sent as form
            // fields; pid appears twice in the token input.
            GiftListCallback callback = new GiftListCallback(this);
            String vscode = 1005 + "";
            String cid = AppUtils.getCid();
            String imei = AppUtils.getImei(CoreApplication.instance);
            String imsi = AppUtils.getImsi(CoreApplication.instance);
            String date = AppUtils.getDate("yyyy-MM-dd");
            String token = ApiHelper.makeToken(new String[]{vscode, cid, imei, imsi, pid, pid, utoken, date});
            PostFormBuilder postFormBuilder = new PostFormBuilder().url("https://server.example/api/v2/app/user/order/dlist").addParams("cid", cid).addParams("imei", imei).addParams("imsi", imsi).addParams("pid", pid).addParams("token", token).addParams("utoken", utoken).addParams("vscode", vscode);
            postFormBuilder.build().execute(callback);
        }
    }

    @Override
    public void initViews() {
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight));
        {
            // The back icon is a square one third of unitSize with a left margin of the same size,
            // e.g. unitSize 150 gives a 50 by 50 icon 50 px from the edge.
            int size = unitSize / 3;
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(size, size);
            layout.setMargins(size, 0, 0, 0);
            layout.addRule(RelativeLayout.CENTER_VERTICAL);
            back.setLayoutParams(layout);
        }
        pages = new ArrayList<>();
        // findView searches only headerView, so the header must be inflated before any findView
        // call below.
        headerView = getLayoutInflater().inflate(R.layout.activity_exchange_header, null);
        pages.add(headerView);
        // Needs user to be non-null, which loadData ensures by finishing the screen otherwise.
        showBalance();
        {
            typeText = findView(R.id.tixian_type_text);
            // The corner radius of unitSize is larger than half of the 0.6 unitSize height, so
            // both ends of the green outlined prompt come out fully round.
            typeText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (unitSize * 0.6)));
            ((LinearLayout.LayoutParams)typeText.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            typeText.setPadding(unitSize / 3, 0, unitSize / 3, 0);
            int green = getResources().getColor(R.color.greenb);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(unitSize);
            drawable.setStroke(2, green);
            typeText.setBackground(drawable);
            typeText.setTextColor(green);
            typeText.setText("请先绑定微信号");
            // A tap hides this prompt and shows the bind form, as handled in onClick.
            typeText.setOnClickListener(this);
        }
        {
            bindLayout = findView(R.id.tixian_bind_layout);
            bindLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (unitSize * 2.5)));
            wechatInput = findView(R.id.tixian_bind_wechat);
            // The input takes half the screen width and the bind button below takes a quarter,
            // both 0.8 unitSize tall.
            wechatInput.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, (int) (unitSize * 0.8)));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(15);
            drawable.setColor(getResources().getColor(R.color.bgcolor));
            wechatInput.setBackground(drawable);
            bindButton = findView(R.id.tixian_bind_wechat_btn);
            bindButton.setText("立即绑定");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth / 4, (int) (unitSize * 0.8));
            params.setMargins(20, 0, 20, 0);
            bindButton.setLayoutParams(params);
            drawable = new GradientDrawable();
            drawable.setCornerRadius(15);
            drawable.setColor(getResources().getColor(R.color.greenb));
            bindButton.setBackground(drawable);
            bindButton.setOnClickListener(this);
            bindClose = findView(R.id.tixian_bind_close);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(unitSize / 2, unitSize / 2);
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bindClose.setLayoutParams(closeParams);
            bindClose.setOnClickListener(this);
        }
        {
            wechatLayout = findView(R.id.tixian_wechat_layout);
            wechatUser = findView(R.id.tixian_wechat_user);
            wechatKefu = findView(R.id.tixian_wechat_kefu);
            wechatCopy = findView(R.id.tixian_wechat_copy);
            wechatCopy.setText("复制");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unitSize, unitSize / 2);
            params.setMargins(10, 0, 10, 0);
            wechatCopy.setLayoutParams(params);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(15);
            drawable.setColor(getResources().getColor(R.color.greenb));
            wechatCopy.setBackground(drawable);
            wechatCopy.setOnClickListener(this);
        }
        // Chooses which of prompt, bind form or bound-WeChat panel is visible from the stored
        // WeChat id.
        refreshWechat(user.getWechat());

        findView(R.id.tixian_hongbao_title).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unitSize));
        {
            RecyclerView hongbao = findView(R.id.tixian_hongbao_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            // The manager is created vertical and then switched, so the gift list scrolls
            // sideways.
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            hongbao.setLayoutManager(layoutManager);
            // Built with giftList as it stands now, which may still be null.
            hongbaoAdapter = new HongbaoAdapter(R.layout.activity_exchange_hongbao, giftList);
            hongbaoAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            hongbaoAdapter.isFirstOnly(true);
            // Child clicks in a gift card go to onItemChildClick, which sends the redeem request.
            hongbaoAdapter.setOnItemChildClickListener(this);
            hongbaoAdapter.setHeaderAndEmpty(false);
            hongbaoAdapter.setEnableLoadMore(false);
            hongbao.setAdapter(hongbaoAdapter);
        }


        // Shared third of unitSize; the arrow's right margin below is a third of this again, e.g.
        // 150 gives 50 and then 16.
        int size = unitSize / 3;
        // Spacer row between header and history, spacerHeight tall and exposed through
        // getSpacerLayout.
        spacerLayout = new RelativeLayout(this);
        spacerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, spacerHeight));
        spacerLayout.setGravity(Gravity.CENTER);
        pages.add(spacerLayout);

        // Inflated but kept out of pages; other code reaches it through getPinView.
        pinView = getLayoutInflater().inflate(R.layout.activity_exchange_pin, null);
        {
            RelativeLayout pinLayout = pinView.findViewById(R.id.tixian_pin_layout);
            pinLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unitSize));
            // Tapping the whole row flips the arrow, which in turn runs onCheckedChanged.
            pinLayout.setOnClickListener(this);
            refreshText = pinView.findViewById(R.id.tixian_his_refresh);
            refreshText.setText("刷新");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(unitSize, unitSize / 2);
            params.setMargins(20, 0, 0, 0);
            refreshText.setLayoutParams(params);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(getResources().getColor(R.color.bgcolor));
            drawable.setCornerRadius(unitSize / 2);
            drawable.setStroke(2, getResources().getColor(R.color.gray));
            refreshText.setBackground(drawable);
            refreshText.setOnClickListener(this);
            pinArrow = pinView.findViewById(R.id.tixian_pin_arrow);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(unitSize / 2, unitSize / 2);
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.setMargins(0, 0, size / 3, 0);
            pinArrow.setLayoutParams(arrowParams);
            pinArrow.setOnCheckedChangeListener(this);
            LinearLayout pinTitleLayout = pinView.findViewById(R.id.tixian_pin_title_layout);
            pinTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, unitSize));
        }

        tixianView = getLayoutInflater().inflate(R.layout.activity_exchange_tixian, null);
        pages.add(tixianView);
        // Starts at zero height, so the history stays collapsed until something gives it a height.
        tixianView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));
        {
            ChildRecyclerView hisRecycler = tixianView.findViewById(R.id.tixian_his_child_recycler);
            hisRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            emptyView = tixianView.findViewById(R.id.tx_empty_view);
            TextView emptyText = tixianView.findViewById(R.id.tx_empty_text);
            Drawable emptyDrawable = getResources().getDrawable(R.mipmap.data_empty);
            emptyDrawable.setBounds(0, 0, unitSize, unitSize);
            emptyText.setCompoundDrawablePadding(20);
            emptyText.setCompoundDrawables(null, emptyDrawable, null, null);
            emptyText.setText("没有提现记录");
            tixianAdapter = new HbtxAdapter(R.layout.activity_exchange_tixian_item, exchargeList);
            // Row child clicks copy that row's code through copyListener, not through this
            // activity's onItemChildClick.
            tixianAdapter.setOnItemChildClickListener(copyListener);
            tixianAdapter.setEnableLoadMore(false);
            tixianAdapter.setHeaderAndEmpty(true);
            hisRecycler.setAdapter(tixianAdapter);
        }
    }

    /**
     * Draws the user's points as the balance at the top.
     */
    public void showBalance() {
        TextView balance = findView(R.id.tixian_yuer);
        String priceStr = "0.0";
        long points = user.getPoints();
        if (points > 0) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            priceStr = decimalFormat.format(points / 100d);
        }
        String amount = "\uffe5" + priceStr;
        SpannableString spannableString = new SpannableString(amount);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(24, true);
        // The span starts at index 1, so only the digits are enlarged to 24 dp and the leading
        // currency sign keeps the default size.
        spannableString.setSpan(absoluteSizeSpan, 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        balance.setText(spannableString);
    }

    @Override
    public void setupRecycler() {
        GroupAdapter adapter = new BaseRecyclerAdapter(pages);
        adapter.b(10);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setEnableConflict(true);
        mRecyclerView.setEnableParentChain(false);
        mRecyclerView.setEnableChildChain(true);
        // Scroll events of the parent list go to scrollListener, which holds this activity.
        mRecyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Created during construction, before loadData, so the listener gets the activity itself
     * rather than any of its views.
     */
    public SingleAdsorbentListener scrollListener = new ExchangeScrollListener(this);

    /**
     * Loads the whole history in one request, page 1 with up to 5000 rows; like loadData it
     * quietly does nothing without pid or utoken, and it needs user to be non-null.
     */
    public final void loadExchangeRecords() {
        String pid = user.getPid();
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        String utoken = user.getUtoken();
        if (TextUtils.isEmpty(utoken)) {
            return;
        }
        ExchangeRecordsCallback callback = new ExchangeRecordsCallback(this);
        String vscode = 1005 + "";
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(CoreApplication.instance);
        String imsi = AppUtils.getImsi(CoreApplication.instance);
        String date = AppUtils.getDate("yyyy-MM-dd");
        // Here pid appears once in the token input, while loadData puts it in twice.
        String token = ApiHelper.makeToken(new String[]{vscode, cid, imei, imsi, pid, utoken, date});
        PostFormBuilder postFormBuilder = new PostFormBuilder().url("https://server.example/api/v2/app/user/order/rlist").addParams("cid", cid).addParams("imei", imei).addParams("imsi", imsi).addParams("pid", pid).addParams("token", token).addParams("utoken", utoken).addParams("vscode", vscode).addParams("pageNum", 1 + "").addParams("pageSize", 5000 + "");
        postFormBuilder.build().execute(callback);
    }

    /**
     * Closes the screen; the view binding names this method for the back view.
     */
    public void onClicked(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tixian_pin_layout:
                // Flipping the arrow runs onCheckedChanged, which loads or collapses the history.
                pinArrow.setChecked(!pinArrow.isChecked());
                break;
            case R.id.tixian_his_refresh:
                AppUtils.showToast("数据刷新");
                // When the list is already open the records reload directly; otherwise checking
                // the arrow triggers the load, so either branch loads once.
                if (pinArrow.isChecked()) {
                    loadExchangeRecords();
                } else {
                    pinArrow.setChecked(true);
                }
                break;
            case R.id.tixian_type_text:
                typeText.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tixian_bind_wechat_btn:
                final String wechat = wechatInput.getText().toString();
                if (TextUtils.isEmpty(wechat)) {
                    AppUtils.showToast("微信号不能为空");
                } else {
                    // The typed id is shown by refreshWechat only inside the success callback, and
                    // the stored user is watched so later changes reach UserUpdateCallback.
                    userManager.bindWechat(user.getPid(), wechat, () -> {
                        UserUpdateCallback callback = new UserUpdateCallback(this);
                        // Query the stored user asynchronously and follow its changes
                        watchedUser = userManager.realm.where(UserBean.class).findFirstAsync();
                        watchedUser.addChangeListener(new UserChangeListener(callback));
                        refreshWechat(wechat);
                    });
                }
                break;
            case R.id.tixian_bind_close:
                bindLayout.setVisibility(View.GONE);
                typeText.setVisibility(View.VISIBLE);
                break;
            case R.id.tixian_wechat_copy:
                String kefuWechat = user.getZwechat();
                if (TextUtils.isEmpty(kefuWechat)) {
                    // Falls back to a fixed service id when the user has no support WeChat stored;
                    // refreshWechat shows the same fallback.
                    kefuWechat = "service_wechat";
                }
                ApiHelper.copyToClipboard(getApplicationContext(), kefuWechat);
                AppUtils.showToast("客服微信号已复制到剪切板");
                break;
            default:
                break;
        }
    }

    /**
     * Copies the withdrawal code of the tapped history row to the clipboard.
     */
    public BaseQuickAdapter.OnItemChildClickListener copyListener = (adapter, view, position) -> {
        ApiHelper.copyToClipboard(this, exchargeList.get(position).getQcode());
        AppUtils.showToast("取款码已复制");
    };

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any missing data ends in the same failure toast, so no request is sent.
        if (giftList == null || giftList.size() <= 0) {
            AppUtils.showToast("兑换失败");
            return;
        }
        GiftBean bean = giftList.get(position);
        if (bean == null) {
            AppUtils.showToast("兑换失败");
            return;
        }
        // rcode must be a decimal integer string; it is compared with the points balance, e.g.
        // rcode "500" against 300 points stops with the low-balance toast.
        long rcode = Integer.parseInt(bean.getRcode());
        long points = user.getPoints();
        if (rcode > points) {
            AppUtils.showToast("余额不足");
            return;
        }
        String rid = bean.getRid();
        // A bound WeChat id is required; it is sent as the we field but is not part of the token.
        final String wechat = user.getWechat();
        if (TextUtils.isEmpty(wechat)) {
            AppUtils.showToast("请先绑定微信号");
            return;
        }
        final String pid = user.getPid();
        if (TextUtils.isEmpty(pid)) {
            AppUtils.showToast("兑换失败");
            return;
        }
        final String utoken = user.getUtoken();
        if (TextUtils.isEmpty(utoken)) {
            AppUtils.showToast("兑换失败");
            return;
        }
        ExchangeResultCallback callback = new ExchangeResultCallback(this);
        String vscode = 1005 + "";
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(CoreApplication.instance);
        String imsi = AppUtils.getImsi(CoreApplication.instance);
        // Ten values build this token, with pid and utoken each appearing twice, followed by the
        // current date.
        String token = ApiHelper.makeToken(new String[]{vscode, cid, imei, imsi, pid, rid, pid, utoken, utoken, AppUtils.getDate("yyyy-MM-dd")});
        PostFormBuilder postFormBuilder = new PostFormBuilder().url("https://server.example/api/v2/app/user/order/remit").addParams("cid", cid).addParams("imei", imei).addParams("imsi", imsi).addParams("vscode", vscode).addParams("pid", pid).addParams("rid", rid).addParams("token", token).addParams("utoken", utoken).addParams("we", wechat);
        postFormBuilder.build().execute(callback);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking starts a history load; unchecking sets the history view back to zero height,
        // the same collapsed state it starts in.
        if (isChecked) {
            loadExchangeRecords();
        } else {
            ViewGroup.LayoutParams layoutParams = tixianView.getLayoutParams();
            layoutParams.height = 0;
            tixianView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (userManager != null) {
            userManager.close();
        }
    }

    /**
     * The generic return is cast without a check, so a wrong target type throws ClassCastException
     * where the result is assigned.
     */
    public final <T extends View> T findView(int id) {
        return headerView.findViewById(id);
    }

    public final void refreshWechat(final String wechat) {
        // With no id the prompt shows and both the bind form and the WeChat panel are hidden; with
        // an id only the panel shows, filled with the user's id and the support id.
        if (TextUtils.isEmpty(wechat)) {
            typeText.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.GONE);
        } else {
            bindLayout.setVisibility(View.GONE);
            typeText.setVisibility(View.GONE);
            wechatLayout.setVisibility(View.VISIBLE);
            wechatUser.setText(getString(R.string.center_tixian_user_wechat, wechat));
            String kefuWechat = user.getZwechat();
            if (TextUtils.isEmpty(kefuWechat)) {
                kefuWechat = "service_wechat";
            }
            wechatKefu.setText(getString(R.string.center_tixian_kefu_wechat, kefuWechat));
        }
    }

    // Accessors used by the page callbacks.
    public static RelativeLayout getSpacerLayout(ExchangeActivity activity) {
        return activity.spacerLayout;
    }

    /**
     * Replaces the user that showBalance, the request methods and onItemChildClick read; it
     * returns the argument so the caller can chain on it.
     */
    public static UserBean setUser(ExchangeActivity activity, UserBean user) {
        activity.user = user;
        return user;
    }

    public static List setGiftList(ExchangeActivity activity, List list) {
        activity.giftList = list;
        return list;
    }

    public static View getPinView(ExchangeActivity activity) {
        return activity.pinView;
    }

    public static List setExchargeList(ExchangeActivity activity, List list) {
        activity.exchargeList = list;
        return list;
    }

    public static FrameLayout getEmptyView(ExchangeActivity activity) {
        return activity.emptyView;
    }

    public static CheckBox getPinArrow(ExchangeActivity activity) {
        return activity.pinArrow;
    }

    public static void reloadExchangeRecords(ExchangeActivity activity) {
        activity.loadExchangeRecords();
    }

    public static List getGiftList(ExchangeActivity activity) {
        return activity.giftList;
    }

    public static HongbaoAdapter getHongbaoAdapter(ExchangeActivity activity) {
        return activity.hongbaoAdapter;
    }

    public static View getTixianView(ExchangeActivity activity) {
        return activity.tixianView;
    }

    public static int getStatusHeight(ExchangeActivity activity) {
        return activity.statusHeight;
    }

    public static int getTitleHeight(ExchangeActivity activity) {
        return activity.titleHeight;
    }

    public static int getSpacerHeight(ExchangeActivity activity) {
        return activity.spacerHeight;
    }

    public static List getExchargeList(ExchangeActivity activity) {
        return activity.exchargeList;
    }

    public static HbtxAdapter getTixianAdapter(ExchangeActivity activity) {
        return activity.tixianAdapter;
    }

}
