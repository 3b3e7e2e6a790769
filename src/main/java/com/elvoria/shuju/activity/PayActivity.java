/*
 * Shows a goods item passed in the intent and lets the user pick one of Alipay or WeChat Pay
 * through two checkboxes that uncheck each other. Pressing pay submits an order to the server with
 * request id 1008 for Alipay or 1007 for WeChat, and mBack2 receives the reply. For WeChat, the
 * nested data.msg.android object goes to WxPayUtils with the registered wxApi. For Alipay,
 * data.info becomes an order string that payByAli pays on a worker thread. mHandler then brings
 * the result back to the UI thread, checks the result status and the signature, and only then
 * reports success and broadcasts a pay-success intent.
 */
package com.elvoria.shuju.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdanex.ui.MainActivity;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.elvoria.shuju.R;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack2;
import com.elvoria.shuju.base.BaseActivity;
import com.elvoria.shuju.enity.AllGoodsEnity;
import com.elvoria.shuju.enity.OrderInfo;
import com.elvoria.shuju.enity.PayResult;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.LogUtils;
import com.elvoria.shuju.utils.alipay.AliPayUtil;
import com.elvoria.shuju.utils.alipay.RSASignature;
import com.elvoria.shuju.utils.wxpay.WxPayUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面(提交订单，支付宝或微信支付)
 *
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private Button bt_pay;
	private RelativeLayout rl_alipay, rl_wxpay;
	private AppCompatCheckBox cb_alipay, cb_wxpay;
	private AllGoodsEnity.DataBean.GoodsBean goodsBean;
	private TextView goodsName, goodsPrice, goodsDesc;
	/**
	 * Created and registered in initView, then used by WxPayUtils when a 1007 reply arrives.
	 */
	private IWXAPI wxApi;
	private ACache acache;

	@Override
	protected void clickNavigation() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.pay;
	}

	@Override
	protected void initView() {
		goodsBean = (AllGoodsEnity.DataBean.GoodsBean) getIntent().
				getSerializableExtra("googbean");
		// If no item arrives under the "googbean" extra, the page toasts and calls finish, but the
		// rest of initView still runs, which is why the view filling below checks for null again.
		if (goodsBean == null) {
			Toast.makeText(mContext, "订单无效", Toast.LENGTH_SHORT).show();
			finish();
		}

		acache = ACache.get(this);

		wxApi = WXAPIFactory.createWXAPI(mContext, "WX_APP_ID_PLACEHOLDER", true);

		// Registering the app id with the WeChat API lets later pay requests sent through wxApi
		// reach WeChat.
		wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

		title_tv.setText(getString(R.string.pay_order));
		goodsName = (TextView) findViewById(R.id.tv_name);
		goodsPrice = (TextView) findViewById(R.id.tv_price);
		goodsDesc = (TextView) findViewById(R.id.tv_content);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_wxpay = (RelativeLayout) findViewById(R.id.rl_wxpay);
		cb_alipay = (AppCompatCheckBox) findViewById(R.id.cb_alipay);
		cb_wxpay = (AppCompatCheckBox) findViewById(R.id.cb_wxpay);

		if (goodsBean != null) {
			goodsName.setText(goodsBean.getTitle());
			goodsPrice.setText("￥" + goodsBean.getMarketprice());
			goodsDesc.setText(goodsBean.getDescription());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the stored "need_show_dialog" flag every time the page resumes, including on
		// return from a payment app.
		Helper.WriteConfigBooleanData(this, "need_show_dialog", false);
	}

	@Override
	protected void setListener() {
		bt_pay.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_wxpay.setOnClickListener(this);

		cb_alipay.setOnCheckedChangeListener(this);
		cb_wxpay.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_alipay:
				// Tapping a row toggles its checkbox, and checking one unchecks the other, so at
				// most one method is selected.
				if (cb_alipay.isChecked()) {
					cb_alipay.setChecked(false);
				} else {
					cb_alipay.setChecked(true);
					cb_wxpay.setChecked(false);
				}

				break;

			case R.id.rl_wxpay:
				if (cb_wxpay.isChecked()) {
					cb_wxpay.setChecked(false);
				} else {

					cb_wxpay.setChecked(true);
					cb_alipay.setChecked(false);
				}

				break;

			case R.id.bt_pay:

				try {
					// Alipay is tried first. If neither box is checked, nothing is submitted and
					// no message is shown. The id passed (1008 or 1007) comes back as requestId in
					// mBack2 and decides how the reply is parsed; the fifth argument is 2 for
					// Alipay and 1 for WeChat.
					if (cb_alipay.isChecked()) {

						Api.getInstance().submitOrder(getApplicationContext(), 1008,
								goodsBean.getId(), "", 2, mBack2);

					} else if (cb_wxpay.isChecked()) {
						Api.getInstance().submitOrder(getApplicationContext(),
								1007,
								goodsBean.getId(), "", 1, mBack2);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Handles taps on the boxes themselves with the same exclusivity. The setChecked(false) on
		// the other box re-enters this method with that box unchecked, so it stops there instead
		// of looping.
		switch (buttonView.getId()) {

			case R.id.cb_alipay:

				if (cb_alipay.isChecked()) {
					cb_wxpay.setChecked(false);
				}
				break;

			case R.id.cb_wxpay:

				if (cb_wxpay.isChecked()) {
					cb_alipay.setChecked(false);
				}

				break;

			default:

				break;
		}
	}

	/**
	 * Receives order-submission replies for both methods and dispatches by requestId. onStart,
	 * onFailed and onFinish do nothing, so a failed request leaves the page unchanged.
	 */
	private BaseCallBack2 mBack2 = new BaseCallBack2() {
		@Override
		public void onStart(int requestId) {

		}


		@Override
		public void onSucceed(int requestId, JSONObject obj) {
			try {

				// An "error" of "-3" means not logged in: toast, open the login page and close
				// this one. A missing field makes getString throw JSONException, which is caught
				// below and skips payment.
				if (obj.getString("error").equals("-3")) {
					LogUtils.e("error", obj.toString());
					Helper.showToast(getApplicationContext(), "您尚未登录");
					startActivity(LogoinActivity.class);
					finish();
				} else {
					switch (requestId) {

						case 1007://微信支付

							// For WeChat, the pay parameters are nested at data.msg.android and
							// passed whole to WxPayUtils.wxPay.
							JSONObject data = obj.getJSONObject("data");
							JSONObject msg = data.getJSONObject("msg");
							JSONObject android = msg.getJSONObject("android");
							LogUtils.e("wxpay", android.toString());
							WxPayUtils.wxPay(wxApi, android);

							break;

						case 1008://支付宝支付
							// For Alipay, Gson maps data.info to OrderInfo, AliPayUtil builds the
							// order string from it, and payByAli starts payment.
							JSONObject data2 = obj.getJSONObject("data");
							JSONObject orderInfo = data2.getJSONObject("info");
							Gson gson = new Gson();
							OrderInfo order = gson.fromJson(orderInfo.toString(), OrderInfo.class);
							String alipayInfo = AliPayUtil.getOrderInfo(order, getApplicationContext());
							payByAli(alipayInfo);

							break;

					}
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}

			// Runs after the try even when parsing failed, logging the raw WeChat reply.
			switch (requestId) {
				case 1007:
					LogUtils.e("wxdd" + obj.toString());

					break;

			}
		}

		@Override
		public void onFailed(int requestId, JSONObject obj) {

		}

		@Override
		public void onFinish(int requestId) {

		}

	};

	/**
	 * Created on the UI thread, so handleMessage runs there and may toast and start activities; a
	 * message with what 1 carries the Map returned by PayTask.payV2.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:

					// The synchronous result string is JSON. Its "alipay_trade_app_pay_response"
					// object is checked against its "sign" field with the embedded RSA public key,
					// and success needs both resultStatus "9000" and a passing check. A missing
					// field throws JSONException, which is only logged, so no toast appears.
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息

					try {
						JSONObject jsonObject = new JSONObject(resultInfo);
						JSONObject jsonObject1 = jsonObject.getJSONObject("alipay_trade_app_pay_response");

						//调用签名验证
						String rsa2_public = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDDI6d306Q8fIfCOaTXyiUeJHkrIvYISRcc73s3vF1ZT7XN8RNPwJxo8pWaJMmvyTn9N4HQ632qJBVHf8sxHi/fEsraprwCtzvzQETrNRwVxLO5jVmRGi60j8Ue1efIlzPXV9je9mkjzOmdssymZkh2QhUrCmZYI/FCEa3/cNMW0QIDAQAB";
						boolean c = RSASignature.doCheck(jsonObject1.toString(), jsonObject.getString("sign"), rsa2_public, "UTF-8");
						if (TextUtils.equals(payResult.getResultStatus(), "9000") && c) {

							Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
							// On success, a broadcast with the pay-success action is sent, then
							// MainActivity is opened and this page finished.
							Intent payIntent = new Intent("com.elvoria.shuju.ACTION_PAY_SUCCESS");
							sendBroadcast(payIntent);

							startActivity(MainActivity.class);
							finish();
						} else {
							// resultStatus 非"9000"或验签失败，视为支付失败
							Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};


	/**
	 * payV2 blocks until the user leaves the payment flow, so it runs on a new thread, and its
	 * result map is posted to mHandler with what set to 1.
	 */
	private void payByAli(final String orderInfo) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
}
