/*
 * Settings hub that wires the back button and four rows (server address, toolbar, contact us,
 * about us) to separate listener objects, each built with this activity. Because every click goes
 * to its own listener class, the activity implements no onClick itself.
 */
package com.landevio.mpdetector;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 设置中心
 */

public class MPSettingActivity extends Activity {

    private Button backButton;// 顶栏返回按钮
    private RelativeLayout contactUsLayout, aboutUsLayout, toolbarLayout;//3个按钮面板
    RelativeLayout ipPortLayout;

    long lastBackPressTime = 0;
    int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp_setting_activity);

        backButton = (Button) findViewById(R.id.btn_back);// 顶栏返回按钮
        backButton.setOnClickListener(new SettingFinishListener(this));

        ipPortLayout = (RelativeLayout) findViewById(R.id.rl_setting_ipport);
        ipPortLayout.setOnClickListener(new SettingOpenIpPortListener(this));

        toolbarLayout = (RelativeLayout) findViewById(R.id.rl_setting_toolbar);
        // The toolbar row is the only row given SettingSecretClickListener; the other rows get
        // listeners named for opening a screen.
        toolbarLayout.setOnClickListener(new SettingSecretClickListener(this));
        contactUsLayout = (RelativeLayout) findViewById(R.id.rl_setting_contact_us);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_setting_about_us);
        contactUsLayout.setOnClickListener(new SettingOpenContactListener(this));
        aboutUsLayout.setOnClickListener(new SettingOpenAboutListener(this));
    }

}
