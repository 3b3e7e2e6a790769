/*
 * Gives every screen subclass a shared setup: onCreate inflates the layout from getLayoutResId,
 * scales the whole tree under rl_root by the screen factor, registers the activity with the
 * application's list, binds the title bar, then calls initView and setListener in that order, so
 * subclasses can rely on mContext and factor already being set. The back arrow in the title routes
 * to clickNavigation. onResume and onPause report to the Umeng analytics agent. startActivity and
 * onBackPressed pair navigation with matching slide animations.
 */
package com.elvoria.shuju.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected ImageView title_back;
    protected TextView title_tv;
    protected float factor;

    protected abstract int getLayoutResId();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void clickNavigation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        View root = findViewById(R.id.rl_root);
        factor = ScreenUtils.getRealScale(this);
        ScaleUtils.scaleViewAndChildren(root, factor, 0);
        mContext = this;
        BananaApplication.addActivity(this);
        // The layout must contain title_back, because the click listener set below dereferences it
        // without a null check.
        title_back = (ImageView) findViewById(R.id.title_back);
        title_tv = (TextView) findViewById(R.id.title_tv);
        initView();
        setListener();
        // The translucent status bar flag exists only from KitKat (API 19) on, so older versions
        // skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNavigation();
            }
        });
    }

    /**
     * Raw Class overload that slides the new screen in from the right, the reverse of the
     * transition in onBackPressed.
     */
    protected void startActivity(Class cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_form_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so destroyed activities leave the list.
        BananaApplication.removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity and plays the slide back from the left, mirroring startActivity's
        // transition.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
