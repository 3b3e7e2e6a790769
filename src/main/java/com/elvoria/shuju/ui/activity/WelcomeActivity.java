/*
 * Splash screen. initData posts an empty message with a 1500 ms delay, and when it arrives
 * handleMessage opens MainActivity and finishes this one.
 */
package com.elvoria.shuju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galdanex.ui.MainActivity;
import com.elvoria.shuju.R;
import com.elvoria.shuju.base.BaseFragmentActivity;

/**
 * 加载欢迎界面
 */
public class WelcomeActivity extends BaseFragmentActivity implements Handler.Callback {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        handler=new Handler(this);
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    public void onBackPressed() {
        // Drops the pending message so that leaving within the 1.5 s window does not still open
        // MainActivity.
        handler.removeMessages(0);
        super.onBackPressed();
    }

    @Override
    public boolean handleMessage(Message msg) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Returning false lets the Handler's own handleMessage run as well, and a plain Handler
        // does nothing with it.
        return false;
    }
}
