/** Stand-in for okhttputils' OkHttpUtils: holds the shared OkHttpClient. */
package com.zhy.http.okhttp;

import okhttp3.OkHttpClient;

public final class OkHttpUtils {
    private static OkHttpClient client;

    private OkHttpUtils() {
    }

    public static synchronized void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
