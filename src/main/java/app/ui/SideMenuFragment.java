/*
 * Fills the side menu. The account row shows the cached user's email, the protect and about rows
 * open their pages with the slide animation, and the exit row asks for confirmation. Confirming
 * logs out: it marks login as required in AppConfig and in stored preferences, clears has_login
 * and the cached session and user, stops LiulianService, broadcasts the CLOSE action and finishes
 * every page BananaApplication tracks.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import com.elvoria.shuju.AppConfig;
import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.R;
import com.elvoria.shuju.activity.AboutUsActivity;
import com.elvoria.shuju.activity.ProtectActivity;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.service.LiulianService;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.view.ConfirmDialog;

public class SideMenuFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout aboutLayout, exitLayout, protectLayout;
    private TextView accountText;
    private User user;
    /**
     * Built on the first exit tap and reused for later taps, so it keeps the Context passed that
     * first time.
     */
    private ConfirmDialog exitDialog;
    private ACache cache;
    private final int requestCode = 666;
    @Override
    protected int getLayoutId() {
        return R.layout.leftfragment;
    }

    @Override
    protected void initViews() {
        aboutLayout = (RelativeLayout) rootView.findViewById(R.id.rl_about);
        exitLayout = (RelativeLayout) rootView.findViewById(R.id.rl_exit);
        protectLayout= (RelativeLayout) rootView.findViewById(R.id.rl_protect);
        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        cache = ACache.get(getActivity());
        user = (User)cache.getAsObject("userInfo");
        // The email shows only when a user is cached and has_login is true; otherwise the layout's
        // own text stays.
        if(user!=null&&Helper.ReadConfigBooleanData(getActivity(),"has_login",false)){
            accountText.setText("账户："+user.getEmail());
        }
    }

    @Override
    protected void initData() {
        aboutLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        protectLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_protect:
                openActivity(ProtectActivity.class);
                break;
            case R.id.rl_about:
                openActivity(AboutUsActivity.class);
                break;
            case R.id.rl_exit:
                showExitDialog(getContext());
                break;
        }
    }

    private void showExitDialog(Context context) {
        if(exitDialog==null){
            exitDialog=new ConfirmDialog.ConfirmDialogBuilder(context).setTitle("温馨提示").setContent("是否退出猎飞？").
                    setCancelText("取消").setEnsureText("确定").setCancelListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setEnsureListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // log out: stop the service, clear the session and close all pages
                            AppConfig.needLogin = true;
                            getActivity().stopService(new Intent(getActivity(), LiulianService.class));
                            // MainFragment reads this stored flag into AppConfig.needLogin in its
                            // initViews, so writing both keeps the logged-out state across
                            // restarts.
                            SpUtil.put("need_login",true,getActivity());
                            Helper.WriteConfigBooleanData(getActivity(), "has_login", false);
                            // The session and user entries are overwritten with empty strings
                            // rather than removed.
                            ACache.get(getActivity()).put("PHPSESSID", "");
                            ACache.get(getActivity()).put("userInfo","");
                            getActivity().sendBroadcast(new Intent("com.elvoria.shuju.CLOSE"));
                            // Finishes the pages in BananaApplication's list, which every
                            // BaseActivity joins in onCreate.
                            BananaApplication.finishAll();
                        }
                    }).build();
        }
        exitDialog.show();
    }
}
