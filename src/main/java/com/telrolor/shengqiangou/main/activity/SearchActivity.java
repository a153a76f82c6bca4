/*
 * No members beyond Activity itself, so it sets no content.
 */
package com.telrolor.shengqiangou.main.activity;

import android.app.Activity;

public class SearchActivity extends Activity {
}
