package com.telrolor.shengqiangou.main.activity;

/**
 * A page of the app's assets, shown like a web page.
 */
public class LocalHtmlActivity extends H5PageActivity {
}
