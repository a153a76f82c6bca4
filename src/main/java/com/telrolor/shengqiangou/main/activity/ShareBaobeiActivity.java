/*
 * Reads a ware passed as JSON in the intent's bean extra and shows its name in a single text view
 * that fills the screen.
 */
package com.telrolor.shengqiangou.main.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telrolor.core.bean.WareBean;

/**
 * Shares a ware on a channel: 0 WeChat, 1 QQ, 2 saved as a picture.
 */
public class ShareBaobeiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WareBean bean = JSON.parseObject(getIntent().getStringExtra("bean"), WareBean.class);
        // The view is built in code, so no layout resource is involved.
        TextView view = new TextView(this);
        view.setText(bean.getSname());
        setContentView(view);
    }
}
