/*
 * Stand-in for the app's sign-in: a phone number is sent to the shop server's login, and the user it
 * answers with is stored and handed back to the screen that opened this one.
 */
package com.telrolor.shengqiangou.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fanlitaoquanapp.wckjapp.R;
import com.telrolor.core.bean.user.UserBean;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import app.base.core.util.AppUtils;
import common.app.data.remote.api.ApiHelper;
import lib.common.base.user.UserManager;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Plain Activity rather than BaseActivity, so it has no ButterKnife binding or lifecycle stream
 * and finds its views itself.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    public EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = findViewById(R.id.login_phone);
        findViewById(R.id.login_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Input is trimmed, so a phone of spaces alone counts as empty and nothing is sent.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AppUtils.showToast(getString(R.string.login_phone_empty));
            return;
        }
        // vscode goes both into the token and into the form, so the two must stay equal.
        String vscode = 1005 + "";
        String cid = AppUtils.getCid();
        String imei = AppUtils.getImei(this);
        String imsi = AppUtils.getImsi(this);
        // The token covers the same values the form sends, plus today's date as yyyy-MM-dd. Any
        // change to a sent value must reach this array too, and a token made on one day differs
        // from the next day's.
        String token = ApiHelper.makeToken(new String[]{vscode, cid, imei, imsi, phone, AppUtils.getDate("yyyy-MM-dd")});
        new PostFormBuilder().url("https://mall.service.example/api/v2/app/user/login").addParams("cid", cid).addParams("imei", imei)
                .addParams("imsi", imsi).addParams("phone", phone).addParams("token", token).addParams("vscode", vscode)
                .build().execute(new StringCallback() {
            // Refusals carry their reason in the body, so every answer is read
            @Override
            public boolean validateReponse(Response response, int id) {
                return true;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failure to get an answer only shows a toast; the screen stays open for another
                // try.
                AppUtils.showToast("登录失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject result = JSON.parseObject(response);
                // Any answer with a msg key is treated as a refusal and its msg shown, whatever
                // else it holds.
                if (result.containsKey("msg")) {
                    AppUtils.showToast(result.getString("msg"));
                    return;
                }
                // fastjson fills UserBean's fields from the keys with the same names.
                UserBean user = result.toJavaObject(UserBean.class);
                UserManager userManager = new UserManager();
                userManager.saveUser(user);
                userManager.close();
                // The opener must check for result code 789. state is true, bean holds the user as
                // JSON, and requestCode echoes the extra this screen was started with, or 0 when
                // it is absent.
                setResult(789, new Intent().putExtra("state", true).putExtra("bean", JSON.toJSONString(user))
                        .putExtra("requestCode", getIntent().getIntExtra("requestCode", 0)));
                finish();
            }
        });
    }
}
