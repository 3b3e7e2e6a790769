/*
 * Splash screen that increments a launch counter, hides the system bars and prepares the share
 * SDK. After 1500 ms, a Handler message writes has_login, starts MainActivity, finishes this
 * screen and plays a slide transition. has_login is always the opposite of AppConfig.needLogin.
 * Back presses are ignored, so the delay always ends in MainActivity.
 */
package com.elvoria.shuju.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galdanex.ui.MainActivity;
import com.elvoria.shuju.AppConfig;
import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.utils.Helper;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppConfig.needLogin) {
                Helper.WriteConfigBooleanData(getApplicationContext(), "has_login", false);
            } else {
                Helper.WriteConfigBooleanData(getApplicationContext(), "has_login", true);
            }
            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_form_right, R.anim.slide_out_to_left);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        View decorView = getWindow().getDecorView();
        // Reads login_count with 0 as the default, adds one and stores it back. On a first launch
        // this writes 1.
        int loginCount = SpUtil.get("login_count", 0, getApplicationContext()).intValue();
        SpUtil.put("login_count", (++loginCount), getApplicationContext());
        // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again. The
        // LAYOUT flags keep the content laid out as if the bars were absent.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION         // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN              // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(option);
        UMShareAPI.get(this);
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
        // handleMessage ignores what and arg values, so this single message of what 0 drives the
        // whole transition.
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onBackPressed() {
    }
}
