/*
 * Static helpers shared by the screens: device ids, screen sizes, date and money formats, toasts,
 * a countdown and page starts. It also holds two config values that ConfigCallback sets from the
 * server and other code reads through the getters. The static fields live for the whole process,
 * so a value set once is seen by every later caller.
 */
package app.base.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.telrolor.core.CoreApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

/**
 * Device values, formatting, toasts and page starts shared by the screens.
 */
public class AppUtils {

    public static final String CHANNEL = "official";

    // Both come with the server's config.
    private static String guideUrl = "";
    /**
     * Stays "0" until ConfigCallback stores the server's value.
     */
    private static String rid = "0";

    public static int getStatusBarHeight(Context context) {
        // The system dimension is looked up by name. If it is not found, the id is 0 and the
        // height is 0, not an exception.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The size unit of the centre tab: a twelfth of the screen width.
     */
    public static int getBaseSize(Context context) {
        // Integer division drops the rest: a screen 1080 px wide gives 90, and one 1085 px wide
        // also gives 90.
        return context.getResources().getDisplayMetrics().widthPixels / 12;
    }

    public static void showToast(String text) {
        // Uses the application context, so it works without an activity but needs
        // CoreApplication.onCreate to have run first.
        Toast.makeText(CoreApplication.instance, text, Toast.LENGTH_SHORT).show();
    }

    public static String getCid() {
        return CHANNEL;
    }

    public static String getImei(Context context) {
        // Gives "" instead of null, so callers can send it without a null check.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getImsi(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service or a null operator both give "".
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getDate(String pattern) {
        // A new formatter is made on each call, so callers on different threads do not share one
        // SimpleDateFormat.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static String currentTime(String pattern) {
        return getDate(pattern);
    }

    /**
     * Hundredths to yuan: 1234 gives "12.34", 150 gives "1.5", 0 gives "0.0".
     */
    public static String formatMoney(long hundredths) {
        // The pattern keeps one decimal and at most two: 5 gives "0.05" and 10 gives "0.1".
        return new DecimalFormat("0.0#").format(hundredths / 100d);
    }

    /**
     * Ticks once a second, times times, then runs onDone on the main thread.
     */
    public static Observable<Long> countdown(int times, Action onDone) {
        // This emits 1 up to times, the first a second after subscribing. With times 3, the ticks
        // 1, 2 and 3 come at one, two and three seconds, and onDone follows the last. Nothing runs
        // until the Observable is subscribed.
        return Observable.intervalRange(1, times, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(onDone);
    }

    /**
     * Opens a link outside the app.
     */
    public static void openLink(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWebPage(Context context, Class<?> page, String title, String link) {
        Intent intent = new Intent(context, page);
        // The opened page gets the title and the link under the keys "title" and "link".
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    public static String getGuideUrl() {
        return guideUrl;
    }

    /**
     * The value is stored as given, including null.
     */
    public static void setGuideUrl(String url) {
        guideUrl = url;
    }

    public static String getRid() {
        return rid;
    }

    public static void setRid(String value) {
        rid = value;
    }
}
