/*
 * Requests an article list as request 1005 when the screen is built and only logs the response;
 * the screen shows just its title, and failures are ignored.
 */
package com.elvoria.shuju.activity;

import com.elvoria.shuju.R;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.base.BaseActivity;
import com.elvoria.shuju.utils.LogUtils;

import org.json.JSONObject;

public class InformationActivity extends BaseActivity {
    @Override
    protected void clickNavigation() {
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.information;
    }

    @Override
    protected void initView() {
        title_tv.setText(getString(R.string.information));

        Api.getInstance().getArticleList(getApplicationContext(), 1005, 2, 2, callBack2);
    }

    @Override
    protected void setListener() {

    }


    private BaseCallBack2 callBack2 = new BaseCallBack2() {
        @Override
        public void onStart(int requestId) {

        }

        @Override
        public void onSucceed(int requestId, JSONObject obj) {
            // The whole JSON response goes to the error log under the tag article; nothing is
            // parsed or displayed.
            LogUtils.e("article", obj.toString());
        }

        @Override
        public void onFailed(int requestId, JSONObject obj) {

        }

        @Override
        public void onFinish(int requestId) {

        }
    };
}
