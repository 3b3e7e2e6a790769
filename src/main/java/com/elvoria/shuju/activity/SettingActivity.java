/*
 * Settings screen with three clickable rows, all routed to this activity's onClick. Only the about
 * row has an action, which opens AboutUsActivity.
 */
package com.elvoria.shuju.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import com.elvoria.shuju.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView changeRealNameView;
    private TextView changePswView;
    private RelativeLayout aboutView;//关于

    @Override
    protected void onTitleBackClick() {
        this.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting;
    }

    @Override
    protected void initViews() {
        titleText.setText(getString(R.string.setting));
        changePswView = (TextView) findViewById(R.id.tv_change_psw);
        changeRealNameView = (TextView) findViewById(R.id.tv_change_realname);
        aboutView = (RelativeLayout) findViewById(R.id.rl_about);
    }

    @Override
    protected void initData() {
        // Relies on initViews having found these views already. A null view here would throw on
        // setOnClickListener.
        changePswView.setOnClickListener(this);
        changeRealNameView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Ids without a case do nothing.
        switch (view.getId()){
            case R.id.rl_about:
                openActivity(AboutUsActivity.class);
                break;
        }
    }
}
