/*
 * Side menu fragment that shows the logged-in account's email and routes three rows to the
 * protection screen, the about screen, or a logout confirmation. initView reads the cached User
 * from ACache under userInfo, and initData attaches the click listeners. Confirming logout calls
 * the API logout and marks login as needed in AppConfig and in shared preferences. It then clears
 * the session and user cache entries, broadcasts the CLOSE action and finishes all registered
 * activities.
 */
package com.elvoria.shuju.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.shuju.AppConfig;
import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.R;
import com.elvoria.shuju.activity.AboutUsActivity;
import com.elvoria.shuju.activity.ProtectActivity;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.base.BaseFragment;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.view.BaseDialog;

public class LeftFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_about;
    private RelativeLayout rl_exit;
    private RelativeLayout rl_protect;
    private ACache aCache;
    private User user;
    private TextView tv_account;
    private BaseDialog exitDialog;
    private final int WRITE = 666;

    @Override
    protected int getLayoutResId() {
        return R.layout.leftfragment;
    }

    @Override
    protected void initView() {
        rl_about = (RelativeLayout) mView.findViewById(R.id.rl_about);
        rl_exit = (RelativeLayout) mView.findViewById(R.id.rl_exit);
        rl_protect = (RelativeLayout) mView.findViewById(R.id.rl_protect);
        tv_account = (TextView) mView.findViewById(R.id.tv_account);
        aCache = ACache.get(getActivity());
        user = (User) aCache.getAsObject("userInfo");
        // The email shows only when a cached user exists and has_login is true; otherwise the
        // label keeps its layout text.
        if (user != null && Helper.ReadConfigBooleanData(getActivity(), "has_login", false)) {
            tv_account.setText("账户：" + user.getEmail());
        }
    }

    @Override
    protected void initData() {
        rl_about.setOnClickListener(this);
        rl_exit.setOnClickListener(this);
        rl_protect.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_protect:
                startActivity(ProtectActivity.class);
                break;
            case R.id.rl_about:
                startActivity(AboutUsActivity.class);
                break;
            case R.id.rl_exit:
                showDialog(getContext());
                break;
        }
    }

    private void showDialog(Context context) {
        // Built lazily on the first tap and reused on later taps; the cancel button's listener is
        // empty.
        if (exitDialog == null) {
            exitDialog = new BaseDialog.Builder(context).setTitle("温馨提示").setMessage("是否退出猎飞？").setLeftText("取消").setRightText("确定").setOnLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Local login state is cleared right after the logout call is started, without
                    // waiting for its result, and finishAll runs last so the activity is still
                    // available to the preceding calls.
                    Api.getInstance().logout(getActivity(), 0, null);
                    AppConfig.needLogin = true;
                    SpUtil.put("need_login", true, getActivity());
                    Helper.WriteConfigBooleanData(getActivity(), "has_login", false);
                    ACache.get(getActivity()).put("PHPSESSID", "");
                    ACache.get(getActivity()).put("userInfo", "");
                    getActivity().sendBroadcast(new Intent("com.elvoria.shuju.CLOSE"));
                    BananaApplication.finishAll();
                }
            }).create();
        }
        exitDialog.show();
    }
}
