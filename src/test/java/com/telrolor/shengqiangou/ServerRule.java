/*
 * A JUnit rule that starts the shop server before each test and stops it after, clearing stored
 * users, wares and details so each test starts empty. Its helpers let tests wait on the main
 * thread, read what the server received and store a logged-in user.
 */
package com.telrolor.shengqiangou;

import android.os.Looper;

import com.telrolor.core.bean.WareBean;
import com.telrolor.core.bean.user.UserBean;
import com.telrolor.core.bean.wxy.detail.DetailBean;

import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import lib.common.base.user.UserManager;
import server.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in shop server around each test, on an empty local store.
 */
public class ServerRule extends ExternalResource {

    public ShopServer server;

    @Override
    protected void before() throws Throwable {
        server = ShopServer.start();
        // All three types are cleared in one transaction after the server starts; other stored
        // types are left alone.
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.delete(UserBean.class);
            realm.delete(WareBean.class);
            realm.delete(DetailBean.class);
        });
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main thread until the condition holds; fails after ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Robolectric queues main-thread work, and idling runs posted callbacks, such as
            // responses delivered back to the main thread, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one met on the last round still
            // passes; the sleep gives background threads time to progress.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The requests the server got on this path, oldest first.
     */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        // Iterates under the list's monitor while copying the matches.
        synchronized (server.requests) {
            for (Map<String, String> request : server.requests) {
                // Matches by suffix, so "shops/detail" finds the full request path.
                if (request.get("path").endsWith(path)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    /**
     * Stores the seeded user p1001 as the logged-in user.
     */
    public static UserBean storeUser() {
        UserBean user = new UserBean();
        user.setPid("p1001");
        user.setUtoken("ut-5f2c9a");
        user.setPhone("13800001234");
        user.setPoints(1234);
        user.setZwechat("kefu_shop01");
        // saveUser replaces any user already stored.
        new UserManager().saveUser(user);
        return user;
    }
}
