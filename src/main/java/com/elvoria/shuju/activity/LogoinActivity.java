/*
 * Runs email-and-password login and links to the forgot-password and register screens. A tap on
 * the login button runs canLogin, which trims and validates both fields into account and psw.
 * login then clears the cached session id and sends the account with the MD5 of the password. On a
 * response with error "1" it marks the user logged in, caches the User parsed from msg, copies the
 * PHPSESSID cookie into the cache, closes all activities and opens MainActivity; any other error
 * shows msg.
 */
package com.elvoria.shuju.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdanex.ui.MainActivity;
import com.google.gson.Gson;
import com.elvoria.shuju.AppConfig;
import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.R;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.base.BaseActivity;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.LogUtils;
import com.elvoria.shuju.utils.PatternUtils;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.view.MyInputView;
import com.elvoria.shuju.view.PswInputView;
import com.umeng.socialize.UMShareAPI;
import com.yolanda.nohttp.NoHttp;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;

import org.json.JSONObject;

public class LogoinActivity extends BaseActivity implements View.OnClickListener {
    private TextView bt_forget, bt_go_register;
    private TextView bt_login;
    private MyInputView inputView_mail;
    private PswInputView inputView_psw;
    /**
     * Filled by canLogin on each attempt and read by login right after, so login only sends them
     * once canLogin has returned true.
     */
    private String account, psw = null;
    private ACache aCache;

    @Override
    protected void clickNavigation() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_logoin;
    }

    @Override
    protected void initView() {
        title_back.setVisibility(View.VISIBLE);
        title_tv.setText(getString(R.string.user_login));
        inputView_mail = (MyInputView) findViewById(R.id.input_mail);
        inputView_psw = (PswInputView) findViewById(R.id.input_psw);
        bt_forget = (TextView) findViewById(R.id.bt_forget);
        bt_go_register = (TextView) findViewById(R.id.bt_go_register);
        bt_login = (Button) findViewById(R.id.bt_logoin);
        aCache = ACache.get(this);
        // Each visit to this screen resets the need_show_dialog config flag to false.
        Helper.WriteConfigBooleanData(this, "need_show_dialog", false);
    }

    @Override
    protected void setListener() {
        bt_forget.setOnClickListener(this);
        bt_go_register.setOnClickListener(this);
        bt_login.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_logoin:
                login();
                break;
            case R.id.bt_forget:
                startActivity(new Intent(this, ForgetPswActivity.class));
                break;
            case R.id.bt_go_register:
                startActivity(new Intent(this, RegeditActivity.class));
                break;
        }
    }

    private void login() {
        if (canLogin()) {
            //先将session清空
            aCache.put("PHPSESSID", "");
            // The cached PHPSESSID was just emptied, so after this attempt the cache holds only a
            // value that getSessionId reads back from the cookie store, or stays empty if no such
            // cookie is found.
            Api.getInstance().login(this.getApplicationContext(), 0, account, Helper.md5(psw), new BaseCallBack2() {
                @Override
                public void onStart(int requestId) {
                    Helper.showToast(getApplicationContext(), "正在登录");
                    // The button stays disabled while the request runs; onSucceed, onFailed and
                    // onFinish each enable it again.
                    bt_login.setEnabled(false);
                }

                @Override
                public void onSucceed(int requestId, JSONObject obj) {
                    bt_login.setEnabled(true);
                    LogUtils.e(obj.toString());
                    try {
                        String error = obj.optString("error");
                        if (error.equals("1")) {
                            Helper.showToast(getApplicationContext(), "登录成功");
                            Helper.WriteConfigBooleanData(getApplicationContext(), "has_login", true);
                            //登录成功 取消所有需要登录的操作
                            AppConfig.needLogin = false;
                            // Along with AppConfig.needLogin above, the stored need_login
                            // preference is cleared, so the flag reads false both in memory now
                            // and from preferences later.
                            SpUtil.put("need_login", false, mContext);
                            JSONObject jsonObject = obj.getJSONObject("msg");
                            User user = new Gson().fromJson(jsonObject.toString(), User.class);
                            aCache.put("userInfo", user);
                            //获取session ID
                            getSessionId();

                            // getSessionId has just run after the reply, when the cookie store can
                            // hold the session cookie; finishAll then clears existing activities
                            // before MainActivity starts, and this one finishes itself as well.
                            BananaApplication.finishAll();
                            startActivity(MainActivity.class);
                            LogoinActivity.this.finish();
                        } else {
                            Helper.showToast(getApplicationContext(), obj.optString("msg"));
                        }
                    } catch (Exception e) {
                        // Any exception while parsing msg, including a JSONException when it is
                        // missing, is only printed; the button has already been re-enabled.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int requestId, JSONObject obj) {
                    bt_login.setEnabled(true);
                }

                @Override
                public void onFinish(int requestId) {
                    bt_login.setEnabled(true);
                }
            });
        }
    }

    private void getSessionId(){
        CookieStore cookieStore = NoHttp.getCookieManager().getCookieStore();
        List<HttpCookie> cookieList = cookieStore.getCookies();
        for (int i = 0; i < cookieList.size(); i++) {
            HttpCookie cookie = cookieList.get(i);
            String cookieName = cookie.getName();
            // If several PHPSESSID cookies are stored, the last one in the list is the value kept.
            if ("PHPSESSID".equals(cookieName)) {
                String val = cookie.getValue();
                aCache.put("PHPSESSID", val);
            }
        }
    }

    private boolean canLogin() {
        account = inputView_mail.getEditText().getText().toString().trim();
        psw = inputView_psw.getEditText().getText().toString().trim();
        // Checks run in order: empty fields first, then the mail pattern, then the password
        // pattern; the first failure shows its toast and stops.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(psw)) {
            Helper.showToast(getApplicationContext(), getString(R.string.account_or_psw_null));
            return false;
        }

        if (!PatternUtils.isMail(account)) {
            Helper.showToast(getApplicationContext(), "请输入正确的账户");
            return false;
        }

        if (!PatternUtils.isVaildPsw(psw)) {
            Helper.showToast(getApplicationContext(), "密码不合法，由字母和数字组成");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so share-library flows started from this screen
        // receive their activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
