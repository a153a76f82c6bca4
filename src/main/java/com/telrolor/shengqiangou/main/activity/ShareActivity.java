/*
 * Declares an activity with no members, so it behaves exactly as a plain Activity.
 */
package com.telrolor.shengqiangou.main.activity;

import android.app.Activity;

public class ShareActivity extends Activity {
}
