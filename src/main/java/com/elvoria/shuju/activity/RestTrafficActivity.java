/*
 * Shows the remaining traffic for the logged-in user. setListener reads the cached "userInfo" User
 * from ACache, AES-decrypts its port with CryptLib and requests transfer data with request id
 * 1009. If no user is cached, nothing is requested and the text view keeps its layout text. mBack2
 * maps the reply's "error" string to a case and writes either a status message or the traffic
 * figures into that view.
 */
package com.elvoria.shuju.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elvoria.shuju.R;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.base.BaseActivity;
import com.elvoria.shuju.enity.TransferEnty;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.CryptLib;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询剩余流量
 */

public class RestTrafficActivity extends BaseActivity{

    private ACache mCache;
    private TextView traffic;
    @Override
    protected void clickNavigation() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rest_traffic;
    }

    @Override
    protected void initView() {
        title_tv.setText(getString(R.string.rest_traffic));
        traffic = (TextView) findViewById(R.id.tv_traffic);
    }

    @Override
    protected void setListener() {
        mCache = ACache.get(mContext);
        User user = (User)mCache.getAsObject("userInfo");
        if(null != user ){
            // An exception from decryption or from starting the request is only logged, and no
            // request is made.
            try {
                String port = user.getPort();
                String decryptedPort = CryptLib.aesDecrypt(port,"YOUR_AES_KEY");

                Api.getInstance().getTransfer(getApplicationContext(),1009,decryptedPort,mBack2);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    BaseCallBack2 mBack2 = new BaseCallBack2() {
        @Override
        public void onStart(int requestId) {

        }

        @Override
        public void onSucceed(int requestId, JSONObject obj) {
            if(requestId == 1009){
                // Maps "-1" to 0 (parameter error, logged only), "-2" to 1 (account disabled),
                // "-3" to 2 (not logged in) and "1" to 3 (data present). optString gives "" when
                // "error" is missing, which lands in default -1; no case below handles -1, so
                // nothing is shown.
                String error = obj.optString("error");
                int errortype = 0;
                switch (error){
                    case "-1":
                        errortype = 0;
                        break;
                    case "-2":
                        errortype = 1;
                        break;
                    case "-3":
                        errortype = 2;
                        break;

                    case "1":
                        errortype = 3;
                        break;

                    default:
                        errortype = -1;
                        break;

                }

                switch (errortype){
                    case 0:
                        LogUtils.e("参数错误");
                        break;

                    case 1:

                        traffic.setText("账户被禁用");
                        break;

                    case 3:
                        try {

                            // The u and d byte counts arrive as strings and are decoded and
                            // summed. For example, u "1024" and d "2048" give "3072", which
                            // Helper.formatTraffic formats next to transfer_enable.
                            JSONObject js = obj.getJSONObject("data");
                            Gson gson = new Gson();
                            TransferEnty transferEnty = gson.fromJson(js.toString(),TransferEnty.class);
                            String transfer_enable = transferEnty.getTransfer_enable();
                            String end_time = transferEnty.getEnd_time();
                            String u = transferEnty.getU();
                            String d = transferEnty.getD();
                            Long upBytes = Long.decode(u);
                            Long downBytes = Long.decode(d);
                            String usedTraffic = String.valueOf(upBytes + downBytes);

                            // With no end_time, total and used traffic are shown. Otherwise only
                            // the expiry date is shown, with end_time decoded as a long and
                            // formatted by Helper.formatTime as yyyy-MM-dd.
                            if(TextUtils.isEmpty(end_time)){
                                traffic.setText("总流量："+Helper.formatTraffic(transfer_enable) +"\n"+"已使用：" + Helper.formatTraffic (usedTraffic));
                            }else{
                                String endDate = Helper.formatTime(Long.decode(end_time), "yyyy-MM-dd");
                                traffic.setText(String.format("套餐到期时间：%s",endDate));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        traffic.setText("未登录");

                        break;
                }
            }
        }

        @Override
        public void onFailed(int requestId, JSONObject obj) {

        }

        @Override
        public void onFinish(int requestId) {

        }
    };


}
