package com.telrolor.core;

import android.app.Application;

import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Application entry. Sets up the shared http client; when the system property "shop.server" holds
 * a base address (e.g. http://127.0.0.1:8080), every api host of the app is sent there instead.
 */
public class CoreApplication extends Application {

    public static final String SERVER_SETTING = "shop.server";

    public static CoreApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, as toasts and CategoryType read it.
        instance = this;
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            // Read on every request, so the property can change at run time; unset or unparsable
            // gives null and the request goes out unchanged.
            HttpUrl server = HttpUrl.parse(System.getProperty(SERVER_SETTING, ""));
            if (server != null) {
                HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build());
    }

    public static CoreApplication getInstance() {
        return instance;
    }

    public ImageOptions newImageOptions(int width, int height) {
        return new ImageOptions(width, height);
    }

    /**
     * Glide options for one image size; a size of -1 keeps the image's own size.
     */
    public static class ImageOptions {
        private final int width;
        private final int height;

        ImageOptions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public RequestOptions build() {
            RequestOptions options = new RequestOptions();
            // Either side 0 or -1 keeps the image's own size; only both positive resize.
            return width > 0 && height > 0 ? options.override(width, height) : options;
        }
    }
}
