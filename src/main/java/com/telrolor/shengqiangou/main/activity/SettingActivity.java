/*
 * Settings screen that holds one UserManager for its lifetime. The button's label and its click
 * both depend on whether a user is stored. The click ends the screen with result code 900 and
 * either a logout or a login flag.
 */
package com.telrolor.shengqiangou.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.user.UserBean;

import lib.common.base.user.UserManager;

/**
 * Settings: logs the stored user out, or without one asks for login; either way the choice goes
 * back to the centre tab.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    public UserManager userManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        userManager = new UserManager();
        Button button = findViewById(R.id.setting_button);
        button.setText(userManager.getUser() != null ? R.string.setting_logout : R.string.login);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (userManager.getUser() != null) {
            // Realm requires a write transaction to delete, and this removes every UserBean row,
            // not just the current one.
            userManager.realm.executeTransaction(realm -> realm.delete(UserBean.class));
            setResult(900, new Intent().putExtra("logout", true));
        } else {
            setResult(900, new Intent().putExtra("login", true));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the UserManager opened in onCreate.
        userManager.close();
    }
}
