/*
 * Shows one product's detail page and lets the user share, collect or buy it. initIntent parses
 * the product (a WareBean) from the JSON "data" extra and opens two repositories. initView
 * inflates a header holding the image carousel, price, coupon, seller ratings and a toggle for the
 * long detail images, and sizes the bottom share/collect/buy bar. initData then mounts the header
 * on the RecyclerView adapter and fills seller data from the local Realm copy or from
 * ApiHelper.loadDetail. Network answers come back through callback objects built with this
 * activity, which read and write its state through the public static accessors near the end.
 */
package com.telrolor.shengqiangou.main.activity;

import common.app.data.remote.api.ApiHelper;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.WareBean;
import com.telrolor.core.bean.wxy.detail.DetailBean;
import com.telrolor.core.bean.wxy.detail.EvalBean;
import com.telrolor.core.bean.wxy.detail.SellerBean;
import com.telrolor.core.view.recycler.EasyRefreshLayout;
import com.telrolor.core.view.slider.LoopViewPager;
import com.telrolor.shengqiangou.main.adapter.ImageAdapter;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.base.core.dialog.ShareDialogBuilder;
import app.base.core.dialog.ShareHelper;
import app.base.core.data.SubscribeCallback;
import app.base.core.data.DetailRepository;
import app.base.core.data.WareRepository;
import app.base.core.util.AppUtils;
import app.base.core.widget.IconSpan;
import app.base.core.widget.support.CenteredImageSpan;
import app.base.core.widget.support.LoadMoreMode;
import app.base.main.ui.callback.SelectionCallback;
import app.base.main.ui.callback.DetailLoadCallback;
import app.base.main.ui.callback.DetailImagesCallback;
import app.base.main.ui.callback.ScheduleCallback;
import app.base.main.ui.callback.PurchaseCallback;
import app.base.main.ui.callback.ShareCallback;

import butterknife.BindView;
import butterknife.OnClick;

import io.realm.RealmList;

import java.util.Arrays;
import java.util.List;

/**
 * Listens to its own clicks, the detail-image checkbox and carousel page changes; no separate
 * listener objects are created for these.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.detail_back)
    public ImageView mBack;
    @BindView(R.id.detail_btm_share)
    public TextView mShare;
    @BindView(R.id.detail_btm_collect)
    public TextView mCollect;
    @BindView(R.id.detail_btm_purchase)
    public TextView mPurchase;
    /**
     * Inflated in initView and given to the adapter in initData; it shows while the detail image
     * list is empty.
     */
    public View emptyView;
    public View footerView;
    @BindView(R.id.detail_recycler)
    public RecyclerView mRecyclerView;
    public ImageAdapter imageAdapter;
    @BindView(R.id.detail_refresh)
    public EasyRefreshLayout mRefreshLayout;
    @BindView(R.id.detail_move_top)
    public FrameLayout moveTop;
    @BindView(R.id.detail_bottom_layout)
    public RelativeLayout bottomLayout;
    @BindView(R.id.detail_placeholder)
    public View placeholder;
    public CheckBox loadTag;

    /**
     * Carousel image URLs; first split from the intent's simgs text, and possibly replaced later
     * by updateSliderImages.
     */
    public List<String> sliderImages;

    public ImagePagerAdapter pagerAdapter;
    public LoopViewPager loopPager;

    public ShareHelper shareHelper;

    public WareBean wareBean;
    public DetailBean detailBean;
    /**
     * Null until the detail images are first shown; once filled, re-checking the toggle reuses it
     * instead of loading again.
     */
    public List<String> detailImages;
    public WareRepository collectRepo;
    public DetailRepository detailRepo;

    public String intentData;

    public TextView shopName;
    public TextView shopCity;
    public ImageView shopIcon;
    public TextView descGrade;
    public TextView descLevel;
    public TextView servGrade;
    public TextView servLevel;
    public TextView postGrade;
    public TextView postLevel;

    public TextView indicatorText;

    public TextView titleText;
    /**
     * Read in initIntent and used in initView as the height of the top placeholder view.
     */
    public int statusBarHeight;

    /**
     * Every findView call searches this view, so it must be inflated before any of them run.
     */
    public View headerView;

    @Override
    public void initData() {
        // detailImages is still null at this point, so the list starts with only the header, the
        // empty view and the footer.
        imageAdapter = new ImageAdapter(R.layout.layout_recycler_image, detailImages);
        imageAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        imageAdapter.isFirstOnly(true);

        // With this set, the header stays visible above the empty view instead of being hidden by
        // it.
        imageAdapter.setHeaderAndEmpty(true);
        imageAdapter.setHeaderView(headerView);

        imageAdapter.setEmptyView(emptyView);
        imageAdapter.setFooterView(footerView);
        // Pull-to-refresh and load-more are both off, because the whole image list arrives in one
        // setNewData call.
        mRefreshLayout.setEnablePullToRefresh(false);
        imageAdapter.setEnableLoadMore(false);
        imageAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        mRefreshLayout.setLoadMoreModel(LoadMoreMode.NONE);
        mRecyclerView.setAdapter(imageAdapter);
        mRecyclerView.addOnScrollListener(scrollListener);

        // restore collect state and share link from the locally stored ware.
        WareBean bean = collectRepo.realm.where(WareBean.class).equalTo("sid", wareBean.getSid()).findFirst();
        // A stored copy keeps the user's collect flag; its short link is copied only when the
        // intent gave none, and the literal text "null" is skipped.
        if (bean != null) {
            wareBean.setCollected(bean.isCollected());
            if (TextUtils.isEmpty(wareBean.getCrslink())) {
                String tlink = bean.getCrslink();
                if (!TextUtils.isEmpty(tlink) && !tlink.equals("null")) {
                    wareBean.setCrslink(tlink);
                }
            }
        }
        // Marks the product as browsed now and writes it back asynchronously; the transaction
        // handle is kept on the repository as saveTask.
        String currenttime = AppUtils.currentTime("yyyy_MM_dd HH:mm:ss");
        wareBean.setDtime(currenttime);
        wareBean.setBrowsed(true);
        // The lambda gets a local reference to the bean as it is at this moment, rather than
        // reading the field later.
        WareBean ware = wareBean;
        collectRepo.saveTask = collectRepo.realm.executeTransactionAsync(realm -> WareRepository.saveWare(ware, realm));

        updateCollectButton();

        // A cached DetailBean counts only if it has a seller; without one the details are fetched,
        // and DetailLoadCallback takes over the binding.
        detailBean = detailRepo.realm.where(DetailBean.class).equalTo("sid", wareBean.getSid()).findFirst();
        if (detailBean != null && detailBean.getSeller() != null) {
            bindSellerInfo(detailBean.getSeller());
            updateSliderImages(detailBean.getImages());
        } else {
            ApiHelper.loadDetail(wareBean.getSid(), wareBean.getMtype(), true, new DetailLoadCallback(this));
        }

        ApiHelper.reportStat(0, wareBean.getSid());
    }

    @Override
    public void initView() {
        // The placeholder is exactly the status bar's height, so the content below it starts under
        // the status bar.
        LinearLayout.LayoutParams phlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        placeholder.setLayoutParams(phlp);

        // back button.
        int backSize = (int) (screenHeight * 0.6);
        // Margins come from the button size; for backSize 90 that is 45 on the left and 22 above
        // and below, after integer division.
        RelativeLayout.LayoutParams backlp = new RelativeLayout.LayoutParams(backSize, backSize);
        backlp.setMargins(backSize / 2, backSize / 4, 0, backSize / 4);
        backlp.addRule(RelativeLayout.CENTER_VERTICAL);
        mBack.setLayoutParams(backlp);
        mBack.setImageResource(R.mipmap.ic_back_white);

        // recycler view and its header.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Inflated with mRefreshLayout as parent but not attached (false); the adapter attaches it
        // in initData.
        headerView = getLayoutInflater().inflate(R.layout.activity_detail_easy_header, mRefreshLayout, false);

        // image loop view place holder.
        RelativeLayout loopLayout = findView(R.id.detail_loop_layout);
        // The carousel box is 90% of screenWidth high, the same size instantiateItem gives each
        // page, so pages fill it exactly.
        int loopHeight = (int) (screenWidth * 0.9);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(screenWidth, loopHeight);
        loopLayout.setLayoutParams(llp);

        // image loop view.
        pagerAdapter = new ImagePagerAdapter();
        loopPager = findView(R.id.detail_loop_images);
        loopPager.setAdapter(pagerAdapter);
        // Called before any detail data exists, so looping starts only if the intent already held
        // more than one image.
        updateLoopState();
        loopPager.addOnPageChangeListener(this);

        // image loop indicator textView.
        indicatorText = findView(R.id.detail_loop_indicator);
        // The indicator badge is screenHeight wide and half as tall, pinned to the bottom right;
        // radius 100 rounds it into a pill.
        RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(screenHeight, screenHeight / 2);
        ilp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ilp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ilp.setMargins(0, 0, screenHeight / 2, screenHeight / 2);
        indicatorText.setLayoutParams(ilp);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#50000000"));
        drawable.setCornerRadius(100);
        indicatorText.setBackground(drawable);

        // title text.
        titleText = findView(R.id.detail_info_title);
        // mtype 0 selects one platform icon and every other value selects the second.
        Drawable icon = getResources().getDrawable(wareBean.getMtype() == 0 ? R.mipmap.taobao : R.mipmap.tmall);
        int iconSize = screenHeight / 3;
        icon.setBounds(0, 0, iconSize, iconSize);
        CenteredImageSpan iconSpan = new CenteredImageSpan(icon, 0);
        // The first of the two spaces is replaced on screen by the centered icon span (0 to 1);
        // the second keeps a gap before the name.
        String mtypeInfo = "  ";
        String mtypeName = mtypeInfo + wareBean.getSname();
        SpannableString titleInfo = new SpannableString(mtypeName);
        titleInfo.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleText.setText(titleInfo);
        titleText.setCustomSelectionActionModeCallback(selectionCallback);

        // price text.
        float coupon = wareBean.getCoupon();
        float afterPrice = ApiHelper.afterCouponPrice(wareBean.getSprice(), coupon);
        TextView dprice = findView(R.id.detail_info_price);
        // The prefix has four characters, so index 3 is the currency sign and index 4 is the first
        // digit of the price.
        SpannableStringBuilder sb = new SpannableStringBuilder("券后价￥");
        String after = ApiHelper.formatPrice(afterPrice);
        sb.append(after);
        // Bold runs from the currency sign to the end of the text.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 3, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan(25, true);
        // The large size covers only the integer digits. If formatPrice gave "12.50", dpIndex is 2
        // and the span covers indexes 4 to 6, which is "12"; with no decimal point it covers all
        // the digits.
        int dpIndex = after.indexOf(".");
        sb.setSpan(bigSpan, 4, dpIndex < 0 ? sb.length() : dpIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        dprice.setText(sb);

        // original price text.
        TextView sprice = findView(R.id.detail_info_sprice);
        String tips = (wareBean.getMtype() == 0 ? "淘宝" : "天猫");
        // With a coupon the struck-through price is sprice, the price before the coupon; without
        // one it shows syprice instead.
        String strike = ApiHelper.formatPrice(coupon > 0 ? wareBean.getSprice() : wareBean.getSyprice());
        sprice.setText(tips + "价:" + strike);
        sprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // sales text.
        TextView sales = findView(R.id.detail_info_sales);
        String total = wareBean.getSales() + "已购买";
        sales.setText(total);

        // fanli text.
        TextView ftv = findView(R.id.detail_info_fanli);
        // Only a positive fcode shows the tinted badge; zero or less leaves the text blank and the
        // view without a background.
        int fcode100 = wareBean.getFcode();
        if(fcode100 > 0) {
            String fcode = AppUtils.formatMoney(fcode100);
            String fmoney = "￥" + fcode;
            ftv.setText(getResources().getString(R.string.fanli_money_alt, fmoney));
            GradientDrawable fd = new GradientDrawable();
            fd.setCornerRadius(8);
            fd.setColor(getResources().getColor(R.color.pink));
            fd.setAlpha(30);
            ftv.setBackground(fd);
        }  else {
            ftv.setText("");
        }

        // seller.
        int shopIconSize = screenHeight / 3;
        shopIcon = findView(R.id.detail_info_shop_icon);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(shopIconSize, shopIconSize);
        shopIcon.setLayoutParams(lp);
        shopName = findView(R.id.detail_info_shop_name);
        shopCity = findView(R.id.detail_info_shop_city);
        descGrade = findView(R.id.detail_shop_desc_grade);
        descLevel = findView(R.id.detail_shop_desc_level);
        servGrade = findView(R.id.detail_shop_serv_grade);
        servLevel = findView(R.id.detail_shop_serv_level);
        postGrade = findView(R.id.detail_shop_post_grade);
        postLevel = findView(R.id.detail_shop_post_level);

        // coupon.
        TextView coupons = findView(R.id.detail_info_coupon);
        coupons.setOnClickListener(this);

        int couponWidth = (int) (screenWidth * 0.9);
        // The coupon keeps a 54:10 shape; multiplying before dividing avoids losing precision, for
        // example 10 * 972 / 54 = 180.
        int couponHeight = 10 * couponWidth / 54;
        int topBottomMargin = screenHeight / 5;
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(couponWidth, couponHeight);
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        clp.setMargins(0, topBottomMargin, 0, topBottomMargin);
        coupons.setLayoutParams(clp);

        String coupon_info = ApiHelper.formatPrice(wareBean.getCoupon());
        String couponFormat = "￥" + coupon_info + "元优惠券";
        SpannableStringBuilder builder = new SpannableStringBuilder(couponFormat);
        AbsoluteSizeSpan bigSpan2 = new AbsoluteSizeSpan(30, true);
        // The large span starts after the currency sign at index 0 and covers exactly the
        // formatted amount.
        builder.setSpan(bigSpan2, 1, coupon_info.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        coupons.setText(builder);
        // The left padding is one screenHeight, which leaves room on the left of the coupon box.
        coupons.setPadding(screenHeight, 0, 0, 0);

        // detail loading.
        int lsize = (int) (screenHeight * 0.4);
        // Tapping the row toggles loadTag in onClick, and the checkbox's own listener then loads
        // or clears the images.
        findView(R.id.detail_info_load).setOnClickListener(this);
        loadTag = findView(R.id.detail_info_load_tag);
        RelativeLayout.LayoutParams lbparams = new RelativeLayout.LayoutParams(lsize, lsize);
        lbparams.addRule(RelativeLayout.CENTER_VERTICAL);
        lbparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lbparams.setMargins(0, 0, screenHeight / 3, 0);
        loadTag.setLayoutParams(lbparams);
        // The checkbox starts unchecked, so the detail images stay hidden until the user asks for
        // them.
        loadTag.setOnCheckedChangeListener(this);

        // recycler view empty view.
        emptyView = getLayoutInflater().inflate(R.layout.layout_refresh_empty, mRefreshLayout, false);
        // The empty view is one screenHeight tall, with its inner layout centered in it.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.findViewById(R.id.recyc_list_empty_layout).setLayoutParams(rlp);
        emptyText = emptyView.findViewById(R.id.recyc_list_empty_text);
        emptyLoading = emptyView.findViewById(R.id.recyc_list_empty_loading);

        // recycler view footer.
        footerView = new View(this);
        footerView.setBackgroundColor(Color.WHITE);
        // A white footer one screenHeight tall, so the last content is not hidden behind the
        // bottom bar, which is also screenHeight tall.
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight));

        // move-to-top button.
        int fabSize = screenHeight * 4 / 5;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(fabSize, fabSize);
        flp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // The bottom margin is 4 * fabSize / 2, which is twice fabSize, so the button sits well
        // above the bottom bar.
        flp.setMargins(0, 0, fabSize / 2, 4 * fabSize / 2);
        moveTop.setLayoutParams(flp);

        // bottom
        FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, screenHeight);
        blp.gravity = Gravity.BOTTOM;
        bottomLayout.setLayoutParams(blp);

        int bottomWidth = (int) (screenWidth * 0.35);
        int bottomHeight = (int) (screenHeight * 0.8);

        // initData calls this again once the stored collect flag has been read.
        updateCollectButton();
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(bottomWidth, bottomHeight);
        shareParams.gravity = Gravity.CENTER_VERTICAL;
        mShare.setLayoutParams(shareParams);
        Drawable shareIcon = getResources().getDrawable(R.mipmap.ic_d_share);
        shareIcon.setBounds(0, 0, iconSize, iconSize);
        String sinfo = "icon  " + getString(R.string.detail_share);
        SpannableString shareText = new SpannableString(sinfo);
        IconSpan shareSpan = new IconSpan(shareIcon);
        // The four characters "icon" are drawn as the share icon; the two spaces after them
        // separate it from the label.
        shareText.setSpan(shareSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mShare.setText(shareText);
        int c1 = getResources().getColor(R.color.yellow);
        int c2 = getResources().getColor(R.color.darkyellow);
        GradientDrawable shareDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{c1, c2});
        // GradientDrawable reads the radii in pairs as top-left, top-right, bottom-right,
        // bottom-left, so the share button is rounded only on its left side.
        shareDrawable.setCornerRadii(new float[] { bottomHeight, bottomHeight, 0, 0, 0, 0, bottomHeight, bottomHeight });
        mShare.setBackground(shareDrawable);

        LinearLayout.LayoutParams purchaseParams = new LinearLayout.LayoutParams(bottomWidth, bottomHeight);
        purchaseParams.gravity = Gravity.CENTER_VERTICAL;
        purchaseParams.setMargins(0, 0, screenHeight / 3, 0);
        mPurchase.setLayoutParams(purchaseParams);
        Drawable purchaseIcon = getResources().getDrawable(R.mipmap.ic_d_coupon);
        purchaseIcon.setBounds(0, 0, iconSize, iconSize);
        String texts = "icon  " + getString(R.string.detail_purchase);
        SpannableString purchaseText = new SpannableString(texts);
        IconSpan purchaseSpan = new IconSpan(purchaseIcon);
        purchaseText.setSpan(purchaseSpan, 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mPurchase.setText(purchaseText);

        int c3 = getResources().getColor(R.color.orange);
        int c4 = getResources().getColor(R.color.red);
        GradientDrawable payDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{c3, c4});
        // The mirrored radii round only the right side, so the share and buy buttons join as one
        // pill.
        payDrawable.setCornerRadii(new float[] { 0, 0, bottomHeight, bottomHeight, bottomHeight, bottomHeight, 0, 0 });
        mPurchase.setBackground(payDrawable);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initIntent() {
        super.initIntent();

        Intent intent = getIntent();
        // With no extra, or an empty one, wareBean stays null; the rest of this activity
        // dereferences it without checking.
        if(intent != null && intent.hasExtra("data")) {
            intentData = intent.getStringExtra("data");
            if(!TextUtils.isEmpty(intentData)) {
                wareBean = JSON.parseObject(intentData, WareBean.class);
            }
        }

        if(wareBean != null) {
            // Full-width commas are turned into ASCII commas first, so either separator splits the
            // image list.
            String imgs = wareBean.getSimgs().replace("，", ",");
            sliderImages = Arrays.asList(imgs.split(","));
        }

        statusBarHeight = AppUtils.getStatusBarHeight(this);

        collectRepo = new WareRepository();
        detailRepo = new DetailRepository();
    }

    @Override
    public void hideMoveTop() {
        moveTop.setVisibility(View.GONE);

    }

    @Override
    public void showMoveTop() {
        moveTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadError() {
        ApiHelper.handleLoadError(this, false);
    }

    /**
     * Dismisses the helper shown by share or purchase; safe to call before any helper exists.
     */
    public final void closeShareDialog() {
        if(shareHelper != null) {
            shareHelper.dismiss();
        }
    }

    /**
     * Level 0 gives golden, -1 red, and any other value green.
     */
    public final void setRatingBackground(TextView textView, int level) {


        int bgColor;
        switch (level) {

            case 0:
                bgColor = R.color.golden;
                break;
            case -1:
                bgColor = R.color.red;
                break;
            default:
                bgColor = R.color.greenc;
                break;

        }

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(5);
        drawable.setColor(getResources().getColor(bgColor));
        textView.setBackground(drawable);
    }

    /**
     * Runs a countdown of times ticks, reported to ScheduleCallback with the second argument; the
     * subscription is dropped when the activity reaches STOP.
     */
    public final void scheduleTask(int times, int second) {
        AppUtils.countdown(times, new ScheduleCallback(this, second)).compose(bindUntilEvent(ActivityEvent.STOP)).subscribe();
    }

    /**
     * The dialog closes only when an action succeeds; copying a missing link or token leaves it
     * open.
     */
    public final void showShareDialog(final WareBean bean) {
        ShareDialogBuilder dialog = new ShareDialogBuilder(this);
        dialog.setOnItemClickListener(v -> {

            switch (v.getId()) {

                case R.id.dialog_share_wechat:
                case R.id.dialog_share_qq:
                case R.id.dialog_share_save: {

                    Intent intent = new Intent(DetailActivity.this, ShareBaobeiActivity.class);
                    // The default label shares the wechat case, so an unmatched id would also map
                    // to channel 0; the outer switch lets only these three ids reach here.
                    int channel;
                    switch (v.getId()) {
                        default:
                        case R.id.dialog_share_wechat:
                            channel = 0;
                            break;
                        case R.id.dialog_share_qq:
                            channel = 1;
                            break;
                        case R.id.dialog_share_save:
                            channel = 2;
                            break;
                    }
                    intent.putExtra("channel", channel);
                    // The bean goes to the share screen as a JSON string, the same form this
                    // activity reads its own "data" extra in.
                    intent.putExtra("bean", JSON.toJSONString(bean));
                    startActivity(intent);
                    dialog.dismiss();
                } break;

                // Uses the short link if present, otherwise the long link.
                case R.id.dialog_share_link: {
                    String shareLink = bean.getCrslink();
                    if(TextUtils.isEmpty(shareLink)) {
                        shareLink = bean.getCrllink();
                    }
                    if(!TextUtils.isEmpty(shareLink)) {
                        ApiHelper.copyToClipboard(DetailActivity.this, shareLink);
                        AppUtils.showToast("链接已复制");
                        dialog.dismiss();
                    }
                } break;

                // hasToken rejects empty text and the placeholder values.
                case R.id.dialog_share_token: {
                    String token = bean.getCrtoken();
                    if(hasToken(token)) {
                        ApiHelper.copyToClipboard(DetailActivity.this, token);
                        AppUtils.showToast("淘口令已复制");
                        dialog.dismiss();
                    }
                } break;

                default: break;
            }
        });
        dialog.show();
    }

    /** "无" and "null" stand for no token. */
    private static boolean hasToken(String token) {
        return !TextUtils.isEmpty(token) && !token.equals("无") && !token.equals("null");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Adds the reqcode extra only when this screen was started with one; the result code is
        // always 123.
        if(getIntent().hasExtra("reqcode")) {
            intent.putExtra("reqcode", 2019);
        }
        setResult(123, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.detail_info_coupon) {
            openPurchaseLink();
            ApiHelper.reportBuyAction(0, wareBean.getSid());
        } else if (id == R.id.detail_info_load) {
            // Flipping the checkbox state makes onCheckedChanged run, which loads or clears the
            // images.
            loadTag.setChecked(!loadTag.isChecked());
        }
    }

    @OnClick({R.id.detail_back, R.id.detail_btm_share, R.id.detail_btm_purchase, R.id.detail_btm_collect, R.id.detail_move_top})
    public void onClicked(View v) {

        switch (v.getId()) {

            case R.id.detail_back:
                onBackPressed();
                break;

            case R.id.detail_btm_share: {

                // The helper is shown right away together with a 5-tick countdown; it is closed at
                // once when no request is needed.
                shareHelper = new ShareHelper(this);
                shareHelper.show();
                scheduleTask(5, 1);

                // 已有淘口令和微信分享链接的情况
                String token = wareBean.getCrtoken();
                String shareLink = wareBean.getCrslink();
                if(TextUtils.isEmpty(shareLink)) {
                    shareLink = wareBean.getCrllink();
                }

                // Both a link and a token must already exist to skip the network; if either is
                // missing ("无" and "null" count as missing, as in the dialog) a new link is
                // requested and ShareCallback shows the dialog later.
                if (!TextUtils.isEmpty(shareLink) && hasToken(token)) {
                    // A link and a token already exist, so the dialog opens straight away with no
                    // network call.
                    closeShareDialog();
                    showShareDialog(wareBean);

                } else {

                    // 需要获取淘口令和微信分享链接的情况
                    ApiHelper.requestLink(wareBean.getSid(), new ShareCallback(this));

                }

                ApiHelper.reportBuyAction(3, wareBean.getSid());
            } break;

            case R.id.detail_btm_purchase:
                openPurchaseLink();
                ApiHelper.reportBuyAction(1, wareBean.getSid());
                break;

            case R.id.detail_btm_collect: {

                // The button updates at once from the in-memory flag, and the new value is written
                // to Realm asynchronously by sid.
                boolean collected = !wareBean.isCollected();
                wareBean.setCollected(collected);
                updateCollectButton();

                String wid = wareBean.getSid();
                // wid and collected are effectively final locals, so the background transaction
                // does not read fields that may change later.
                collectRepo.collectTask = collectRepo.realm.executeTransactionAsync(realm -> WareRepository.updateCollected(wid, collected, realm), new SubscribeCallback(null));
                ApiHelper.reportBuyAction(2, wareBean.getSid());

            } break;

            case R.id.detail_move_top:
                hideMoveTop();
                // The button is hidden before scrolling; showMoveTop can show it again later.
                mRecyclerView.smoothScrollToPosition(0);
                break;

            default:
                break;
        }
    }

    /**
     * Needs wareBean and mCollect set, so it works only after initIntent and view binding.
     */
    public final void updateCollectButton() {

        String collectInfo = (wareBean.isCollected() ? "已" : "") + "收藏";
        int iconResId = wareBean.isCollected() ? R.mipmap.ic_d_collect : R.mipmap.ic_d_uncollect;
        int txtColor = wareBean.isCollected() ? R.color.themecolor : R.color.gray;
        Drawable collectLeftIcon = getResources().getDrawable(iconResId);
        collectLeftIcon.setBounds(0, 0, screenHeight / 3, screenHeight / 3);

        mCollect.setCompoundDrawables(null, collectLeftIcon, null, null);
        mCollect.setCompoundDrawablePadding(10);
        mCollect.setText(collectInfo);
        mCollect.setTextColor(getResources().getColor(txtColor));

    }

    /**
     * With a stored short link the purchase page opens directly; otherwise PurchaseCallback gets
     * the link with this sid, while a 10-tick countdown runs and a stat is reported.
     */
    public final void openPurchaseLink() {

        shareHelper = new ShareHelper(this);
        shareHelper.show();

        String purchaseLink = wareBean.getCrslink();
        if (!TextUtils.isEmpty(purchaseLink)) {

            openLink(purchaseLink);

        } else {

            String sid = wareBean.getSid();

            ApiHelper.requestLink(sid, new PurchaseCallback(this, sid));
            scheduleTask(10, 0);
            ApiHelper.reportStat(1, sid);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses any share or purchase helper still shown once the activity is no longer
        // visible.
        closeShareDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each repository is checked before closing, because either may still be null if
        // initIntent did not run.
        if(collectRepo != null) {
            collectRepo.close();
        }
        if(detailRepo != null) {
            detailRepo.close();
        }
    }

    public final void bindSellerInfo(SellerBean bean) {

        ApiHelper.loadRoundImage(this, 5, bean.getShopIcon(), shopIcon);

        shopName.setText(bean.getShopName());
        shopCity.setText("粉丝:" + bean.getFans());

        List<EvalBean> evalList = bean.getEvaluates();
        // A null list leaves the three rating rows as they are; unknown types are ignored.
        if(evalList != null) {

            for(EvalBean eval : evalList) {

                switch (eval.getType()) {

                    case "desc":

                        descGrade.setText(eval.getScore());
                        descLevel.setText(eval.getLevelText());
                        // getLevel must hold an integer string; Integer.parseInt throws
                        // NumberFormatException for anything else.
                        setRatingBackground(descLevel, Integer.parseInt(eval.getLevel()));
                        break;

                    case "serv":

                        servGrade.setText(eval.getScore());
                        servLevel.setText(eval.getLevelText());
                        setRatingBackground(servLevel, Integer.parseInt(eval.getLevel()));
                        break;

                    case "post":

                        postGrade.setText(eval.getScore());
                        postLevel.setText(eval.getLevelText());
                        setRatingBackground(postLevel, Integer.parseInt(eval.getLevel()));
                        break;

                    default: break;

                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Order of sources: images already in memory, then the cached DetailBean's item_detail,
        // and only then a network load through DetailImagesCallback.
        if(isChecked) {
            if(detailImages != null) {
                imageAdapter.setNewData(detailImages);
            } else {
                if(detailBean != null) {
                    RealmList<String> itemDetail = detailBean.getItem_detail();
                    if (itemDetail != null && itemDetail.size() > 0) {
                        // subList over the whole list gives a List view of the Realm list, which
                        // is then kept in detailImages.
                        detailImages = itemDetail.subList(0, itemDetail.size());
                        imageAdapter.setNewData(detailImages);
                    } else {
                        ApiHelper.loadDetail(wareBean.getSid(), wareBean.getMtype(), false, new DetailImagesCallback(this));
                    }

                } else {
                    ApiHelper.loadDetail(wareBean.getSid(), wareBean.getMtype(), false, new DetailImagesCallback(this));
                }
            }

        } else {
            // Clearing the data brings back the empty view under the header, but detailImages is
            // kept for the next check.
            imageAdapter.setNewData(null);
        }
    }

    public final void openLink(String link) {
        AppUtils.openLink(this, link);
    }

    /**
     * Picks the coupon link when coupon is positive, otherwise the plain link, and opens it.
     */
    public static void openOriginalLink(final DetailActivity activity, int code) {
        final float coupon = activity.wareBean.getCoupon();
        final String link;
        if(coupon > 0) {
            link = activity.wareBean.getCllink();
        } else {
            link = activity.wareBean.getSllink();
        }
        activity.openLink(link);
    }

    /**
     * Static accessors and forwarders give code that holds a DetailActivity reference access to
     * its fields and methods.
     */
    public static TextView titleTextOf(DetailActivity activity) {
        return activity.titleText;
    }

    public static DetailBean assignDetailBean(DetailActivity activity, DetailBean bean) {
        activity.detailBean = bean;
        return bean;
    }

    public static List assignDetailImages(DetailActivity activity, List images) {
        activity.detailImages = images;
        return images;
    }

    public static void showShareDialogFor(DetailActivity activity, WareBean bean) {
        activity.showShareDialog(bean);
    }

    public static void bindSellerInfoFor(DetailActivity activity, SellerBean bean) {
        activity.bindSellerInfo(bean);
    }

    public static void updateSliderImagesFor(DetailActivity activity, RealmList images) {
        activity.updateSliderImages(images);
    }

    public static void openLinkFor(DetailActivity activity, String link) {
        activity.openLink(link);
    }

    public static ImageAdapter imageAdapterOf(DetailActivity activity) {
        return activity.imageAdapter;
    }

    public static void closeShareDialogFor(DetailActivity activity) {
        activity.closeShareDialog();
    }

    public static WareRepository collectRepoOf(DetailActivity activity) {
        return activity.collectRepo;
    }

    public static List sliderImagesOf(DetailActivity activity) {
        return activity.sliderImages;
    }

    public static WareBean wareBeanOf(DetailActivity activity) {
        return activity.wareBean;
    }

    public static DetailBean detailBeanOf(DetailActivity activity) {
        return activity.detailBean;
    }

    public static DetailRepository detailRepoOf(DetailActivity activity) {
        return activity.detailRepo;
    }

    public static TextView shopNameOf(DetailActivity activity) {
        return activity.shopName;
    }

    public static List detailImagesOf(DetailActivity activity) {
        return activity.detailImages;
    }

    /**
     * Replaces the carousel only when it has at most one image and in has more than one. For
     * example, one intent image and five cached ones gives five pages, while three intent images
     * are kept.
     */
    public final void updateSliderImages(RealmList<String> in) {
        if(sliderImages == null || sliderImages.size() <= 1) {
            if(in != null && in.size() > 1) {
                sliderImages = in.subList(0, in.size());
                pagerAdapter.notifyDataSetChanged();
                // Setting the adapter again rebuilds the pages from the new list before looping is
                // switched on.
                loopPager.setAdapter(pagerAdapter);

                updateLoopState();
            }
        }
    }

    public final void updateLoopState() {
        // Two or more images start auto-looping; with zero or one, looping past the ends is turned
        // off.
        if(sliderImages != null && sliderImages.size() > 1) {
            loopPager.startLooping();
        } else {
            loopPager.setBoundaryLooping(false);
        }
    }

    /**
     * Searches the header only, not the activity layout, and returns null for ids that are not in
     * it.
     */
    public final <T extends View> T findView(int id) {
        return headerView.findViewById(id);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            if(indicatorText != null) {
                int count = sliderImages == null ? 0 : sliderImages.size();
                // Updated while scrolling rather than in onPageSelected, which is empty; position
                // 0 of 5 images shows "1/5".
                String indicator = (position+1) + "/" + count;
                indicatorText.setText(indicator);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Built when the instance is created, so it already exists when initView gives it to the title
     * text.
     */
    public ActionMode.Callback selectionCallback = new SelectionCallback(this);


    /**
     * Each page is a new ImageView returned as the page key, so destroyItem and isViewFromObject
     * work on the view itself.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View)object);
        }

        @Override
        public int getCount() {
            return sliderImages == null ? 0 : sliderImages.size();
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
           // Every page is screenWidth wide and 90% of screenWidth high, matching the carousel box
           // from initView.
           ImageView imgView = new ImageView(getApplicationContext());
           int viewSize = (int) (screenWidth * 0.9);
            ViewGroup.LayoutParams ivlp = new ViewGroup.LayoutParams(screenWidth, viewSize);
            imgView.setLayoutParams(ivlp);
            String imgLink = sliderImages.get(position);
            if(!imgLink.startsWith("http")) {
                imgLink = "https:" + imgLink;
            }
            ApiHelper.loadImage(getApplicationContext(), imgLink, imgView);

           container.addView(imgView);
           return imgView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison is enough because instantiateItem returns the very view it
            // added.
            return view == object;
        }

    }
}
