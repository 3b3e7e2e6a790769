/*
 * Base for fragment-hosting screens that fixes the setup order in onCreate. It registers the
 * activity in BananaApplication's list, inflates the subclass layout, binds views and applies
 * status bar handling, then calls initViews and initData. It also reports resume and pause to the
 * analytics agent, unregisters the activity on destroy and finishes with a slide animation on
 * back.
 */
package com.elvoria.shuju.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.R;
import com.elvoria.shuju.util.StatusBarHelper;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //将此Activity加入集合
        BananaApplication.addActivity(this);


        context = this;
        // The layout must be inflated before ButterKnife.bind, and binding must finish before
        // initViews, where subclasses use the bound fields.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        View content = ButterKnife.findById(this, android.R.id.content);

        StatusBarHelper.apply(content);
        // KITKAT is API 19 and the test is strictly greater, so the translucent flag is added from
        // API 20 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        initViews();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //将此Activity移除
        BananaApplication.removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
