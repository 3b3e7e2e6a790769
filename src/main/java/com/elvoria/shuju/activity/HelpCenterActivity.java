/*
 * Help screen that inflates the helpcenter layout, sets its title from R.string.help_center, loads
 * no data, and finishes on back.
 */
package com.elvoria.shuju.activity;

import app.base.BaseActivity;
import com.elvoria.shuju.R;

public class HelpCenterActivity extends BaseActivity {

    @Override
    protected void onTitleBackClick() {
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.helpcenter;
    }

    @Override
    protected void initViews() {
        titleText.setText(getString(R.string.help_center));
    }

    @Override
    protected void initData() {
    }
}
