/*
 * Static helpers shared by the screens. They cover form POSTs to the shop API, fire-and-forget
 * reports that add the client id, an MD5 request token, price math and formatting, image loading,
 * clipboard copy, one background thread and one loading dialog. Request methods return at once and
 * hand results to the given callback, while report methods discard theirs. The loading dialog
 * lives in a static field, so only one can be open at a time.
 */
package common.app.data.remote.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.telrolor.core.CoreApplication;
import com.telrolor.shengqiangou.main.activity.BaseActivity;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.base.core.dialog.ShareHelper;
import app.base.core.util.AppUtils;
import okhttp3.Call;

/**
 * Server requests, signing, images and clipboard shared by the screens.
 */
public class ApiHelper {

    public static final String SHOP_API = "https://mall.shop.example/api/v1/";

    /**
     * There is a single worker thread, so tasks passed to runTask run one at a time in submission
     * order.
     */
    private static final Executor TASKS = Executors.newSingleThreadExecutor();

    /**
     * Holds the dialog last opened by setLoading; it is cleared when setLoading closes it.
     */
    private static ShareHelper loading;

    // Reports need no answer.
    private static final StringCallback IGNORED = new StringCallback() {
        // Errors are dropped as well as responses, so a failed report is never retried or shown.
        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(String response, int id) {
        }
    };

    /**
     * The token of a signed request: md5 of the values in the given order. The server builds it
     * again from the same values, so the order matters.
     */
    public static String makeToken(String[] values) {
        // Values are joined with no separator, so {"ab","c"} and {"a","bc"} give the same token.
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            joined.append(value);
        }
        try {
            // Hashes the UTF-8 bytes of the joined string; the 16-byte digest becomes 32 hex
            // characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255, so -1 prints as ff and 10
                // as 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is a required algorithm on Java platforms, so this mainly wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static String decodeString(String value) {
        return value;
    }

    public static void loadDetail(String sid, int mtype, boolean full, Callback callback) {
        // full is sent as "1" or "0" and mtype as its decimal string.
        new PostFormBuilder().url(SHOP_API + "shops/detail").addParams("sid", sid).addParams("mtype", mtype + "")
                .addParams("full", full ? "1" : "0").build().execute(callback);
    }

    public static void requestLink(String sid, Callback callback) {
        new PostFormBuilder().url(SHOP_API + "shops/link").addParams("sid", sid).build().execute(callback);
    }

    /**
     * One page of wares of a type and category (-1 for any), sorted by sort (0 as listed, 1 sales,
     * 2 price), descending when desc is 1.
     */
    public static void requestWares(int type, int category, int sort, int desc, int page, int size, Callback callback) {
        // Every number is sent as its decimal string; for example, category -1 becomes "-1".
        new PostFormBuilder().url(SHOP_API + "shops/wares").addParams("type", type + "").addParams("category", category + "")
                .addParams("sort", sort + "").addParams("desc", desc + "").addParams("page", page + "")
                .addParams("size", size + "").build().execute(callback);
    }

    public static void requestConfig(Callback callback) {
        new PostFormBuilder().url(SHOP_API + "app/config").addParams("cid", AppUtils.getCid()).build().execute(callback);
    }

    public static void reportStat(int type, String sid) {
        report("report/stat", "type", type + "", "sid", sid);
    }

    public static void reportBuyAction(int type, String sid) {
        report("report/buy", "type", type + "", "sid", sid);
    }

    public static void reportClick(int target, String extra) {
        report("report/click", "target", target + "", "extra", extra);
    }

    public static void trackEvent(Context context, int code) {
        trackEvent(code + "", "");
    }

    public static void trackEvent(String code, String extra) {
        report("report/track", "code", code, "extra", extra);
    }

    /**
     * This is the shared body of every report. It posts the two pairs plus cid to SHOP_API
     * followed by path, and IGNORED drops the answer, so callers get no result.
     */
    private static void report(String path, String key1, String value1, String key2, String value2) {
        new PostFormBuilder().url(SHOP_API + path).addParams(key1, value1).addParams(key2, value2)
                .addParams("cid", AppUtils.getCid()).build().execute(IGNORED);
    }

    public static void runTask(Runnable task) {
        TASKS.execute(task);
    }

    public static float afterCouponPrice(float price, float coupon) {
        // The result is never below zero: price 15 with coupon 20 gives 0, and price 99 with
        // coupon 20 gives 79.
        return Math.max(0, price - coupon);
    }

    /**
     * Two decimals at most and no trailing zeros: 12.50 gives "12.5", 5.00 gives "5".
     */
    public static String formatPrice(float price) {
        // Float.toString gives the shortest decimal for the float, so 0.1f stays 0.1 instead of
        // its long binary expansion. HALF_UP then rounds 12.345 to 12.35. toPlainString keeps 100
        // from printing as 1E+2 once its zeros are stripped.
        return new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static void copyToClipboard(Context context, String text) {
        // Sets a plain-text clip labelled "text", replacing whatever the primary clip held.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void loadImage(Context context, String url, ImageView view) {
        // Glide loads asynchronously and fills the view when the image is ready.
        Glide.with(context).load(url).into(view);
    }

    public static void loadImage(Context context, int resId, int size, ImageView view) {
        // Loads a drawable resource cropped to a circle, using the app's image options sized size
        // by size.
        Glide.with(context).load(resId).apply(CoreApplication.getInstance().newImageOptions(size, size).build().circleCrop()).into(view);
    }

    public static void loadRoundImage(Context context, int radius, String url, ImageView view) {
        Glide.with(context).load(url).transform(new RoundedCorners(radius)).into(view);
    }

    /**
     * Shows or closes the loading dialog over the given screen.
     */
    public static void setLoading(Activity activity, boolean show) {
        // Any open dialog is closed first, so calling with show false only closes, and calling
        // with show true twice still leaves just one dialog.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
        // A null activity only closes; no new dialog is made.
        if (show && activity != null) {
            loading = new ShareHelper(activity);
            loading.show();
        }
    }

    /**
     * A failed load: the empty view stops its spinner, unless still loading, and says so.
     */
    public static void handleLoadError(BaseActivity activity, boolean loading) {
        // Both empty-view parts are optional; a missing one is skipped and the toast still shows.
        if (activity.emptyLoading != null) {
            activity.emptyLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (activity.emptyText != null) {
            activity.emptyText.setText("加载失败");
        }
        AppUtils.showToast("加载失败");
    }
}
