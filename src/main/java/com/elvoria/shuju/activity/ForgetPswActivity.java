package com.elvoria.shuju.activity;

import app.base.BaseActivity;
import com.elvoria.shuju.R;

/**
 * Static page telling how to get a forgotten password reset; back only finishes.
 */
public class ForgetPswActivity extends BaseActivity {

    @Override
    protected void onTitleBackClick() {
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void initViews() {
        titleText.setText(getString(R.string.forget_psw));
    }

    @Override
    protected void initData() {
    }
}
