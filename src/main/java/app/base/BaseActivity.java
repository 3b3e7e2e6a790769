/*
 * Gives each page one startup order: onCreate inflates the subclass layout, scales the rl_root
 * tree by the screen factor, registers the page, finds the title views and only then calls
 * initViews and initData. This lets subclasses use titleBack, titleText and scale inside those
 * hooks. A tap on the title back image runs the subclass's onTitleBackClick. The lifecycle
 * overrides report resume and pause to MobclickAgent and pair the slide animations used for
 * entering and leaving pages.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for pages whose layout has rl_root, title_back and title_tv. Each instance is in
 * BananaApplication.activities from onCreate until onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Same object as this, kept as a Context for subclasses.
     */
    protected Context activity;
    protected ImageView titleBack;
    protected TextView titleText;
    protected float scale;

    protected abstract void onTitleBackClick();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Every subclass layout must contain rl_root, because the whole tree is scaled from it
        // before any subclass code runs.
        View rootLayout = findViewById(R.id.rl_root);
        scale = ScreenUtils.getRealScale(this);
        ScaleUtils.scaleViewAndChildren(rootLayout, scale, 0);
        activity = this;
        BananaApplication.addActivity(this);
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_tv);
        initViews();
        initData();
        // The translucent status flag exists only from KitKat (API 19), so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The layout must contain title_back; if it is absent, titleBack is null and this call
        // throws a NullPointerException.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
    }

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * 打开新的页面
     */
    protected void openActivity(Class clazz) {
        // The pending transition is overridden after startActivity so the new page slides in from
        // the right.
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_form_right,
                R.anim.slide_out_to_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the page from BananaApplication's list so it is no longer held after
        // destruction.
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
        // After the default back handling, the page slides out to the right, the reverse of
        // openActivity's animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
