/*
 * Screen that shows the app's version name from PackageManager under the about-us title. Pressing
 * back finishes it and plays a slide-to-right transition.
 */
package com.elvoria.shuju.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import app.base.BaseActivity;
import com.elvoria.shuju.R;

public class AboutUsActivity extends BaseActivity{

    @Override
    protected void onTitleBackClick() {
        this.finish();
        // Called right after finish() so this exit uses the slide animations instead of the
        // default transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about;
    }

    @Override
    protected void initViews() {
        titleText.setText(R.string.aboutus);
        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        try {
            // Flag 0 requests no extra package data, since only versionName is read. If the lookup
            // throws, the version text keeps whatever the layout set, and only a stack trace is
            // printed.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            tvVersion.setText("版本号 " + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
    }

}
