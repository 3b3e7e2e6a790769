/*
 * About screen that sets the title bar text and shows 版本号： followed by the version name read
 * through AppUtils.
 */
package com.elvoria.shuju.ui.activity;

import android.widget.TextView;

import butterknife.BindView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.util.AppUtils;
import com.elvoria.shuju.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.versionName)
    TextView versionName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        title_tv.setText(getString(R.string.about_us));
        versionName.setText(String.format("版本号：%s", AppUtils.getVersionName(this)));
    }

    @Override
    protected void initData() {
    }
    @Override
    protected void onBack() {
        // Runs the base onBack handling first and then the normal back-press path.
        super.onBack();
       onBackPressed();
    }
}
