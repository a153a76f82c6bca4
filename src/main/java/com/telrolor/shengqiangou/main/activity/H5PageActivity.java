package com.telrolor.shengqiangou.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * A web page in the app: "link" in a WebView, under "title".
 */
public class H5PageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // The WebView is made in code and fills the screen; no layout file is used.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
