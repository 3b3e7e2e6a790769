/*
 * Registration screen that checks an email account and two password fields, then sends the
 * account, an MD5 of the password and a fixed user name to the server. onClick runs checkInput,
 * which returns 0 or one of the negative STATE codes and stores the trimmed inputs in fields.
 * startRegist reads those fields, so it must only run after checkInput returned 0. callBack makes
 * the button unclickable while the request runs and, when "error" is "1", stores the account in
 * ACache under "userAccount" and closes the page.
 */
package com.elvoria.shuju.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.elvoria.shuju.R;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.api.BaseCallBack;
import com.elvoria.shuju.base.BaseActivity;
import com.elvoria.shuju.enity.ResponseEnity;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.PatternUtils;
import com.elvoria.shuju.view.MyInputView;
import com.elvoria.shuju.view.PswInputView;

/**
 * 用户注册页面，需要用户填写邮箱账号和密码
 */
public class RegeditActivity extends BaseActivity implements View.OnClickListener {

	private PswInputView psw1;
	private MyInputView account, psw2;
	private Button button;
	private ACache cache;
	/**
	 * Filled by checkInput, then reused by startRegist and by callBack when caching the account.
	 */
	private String userAccount, userPsw, userPsw2,encryPsw;
	//用户状态判断
	private final int
			STATE_EMPUTY_ACCOUNT = -1,
			STATE_EMPUTY_PASSWORD = -2,
			STATE_DIFF_PASSWORD = -3,
			STATE_SIMPLE_PASSWORD = -4,
			STATE_INVALID_PASSWORD = -8,
			STATE_NOT_EMAIL = -5,
			STATE_EMPUTY_REALNAME = -6,
			STATE_INVALID_REALNAME = -7;

	/**
	 * Fixed at "admin" and never read from input. checkInput still validates it, and it is sent as
	 * the user name.
	 */
	private String userName = "admin";

	@Override
	protected void clickNavigation() {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_regedit;
	}

	@Override
	protected void initView() {
		cache = ACache.get(this);

		account = (MyInputView) findViewById(R.id.et_email);
		psw1 = (PswInputView) findViewById(R.id.et_psw1);
		psw2 = (MyInputView) findViewById(R.id.et_psw2);
		button = (Button) findViewById(R.id.bt_reg);
		title_tv.setText("用户注册");
	}

	@Override
	protected void setListener() {
		button.setOnClickListener(this);
	}

	/**
	 * 判断输入的账号和密码是否满足注册条件
	 *
	 * @return 返回状态码
	 */
	private int checkInput() {
		int state;
		// Checks run in order: empty account, email format, user name, empty password, fewer than
		// 6 characters, PatternUtils password rule, then equality with the repeat field, and the
		// first failure wins. For example, a valid account with a 5-character password gives
		// STATE_SIMPLE_PASSWORD (-4) whatever the repeat field holds.
		userAccount = account.getEditText().getText().toString().trim();
		if (TextUtils.isEmpty(userAccount)) {
			state = STATE_EMPUTY_ACCOUNT;
		}else if(!PatternUtils.isMail(userAccount)){
			state = STATE_NOT_EMAIL;
		}
		else if (!PatternUtils.isVaildUserName(userName)) {
			state = STATE_INVALID_REALNAME;
		} else {
			userPsw = psw1.getEditText().getText().toString().trim();
			if (TextUtils.isEmpty(userPsw)) {
				state = STATE_EMPUTY_PASSWORD;
			} else if (userPsw.length() < 6) {
				state = STATE_SIMPLE_PASSWORD;
			}else if(!PatternUtils.isVaildPsw(userPsw)){
				state = STATE_INVALID_PASSWORD;
			}else {
				userPsw2 = psw2.getEditText().getText().toString().trim();
				if (!userPsw.equals(userPsw2)) {
					state = STATE_DIFF_PASSWORD;
				} else {
					state = 0;//除了0之外，其它值均是错误值
				}
			}
		}
		return state;
	}

	@Override
	public void onClick(View v) {

		// Each failure code maps to its own toast; only 0 calls startRegist.
		switch (checkInput()) {
			case STATE_INVALID_PASSWORD:
				Toast.makeText(this, "密码不合法，仅支持字母和数字！", Toast.LENGTH_SHORT).show();
				break;
			case STATE_INVALID_REALNAME:
				Toast.makeText(this, "用户名不合法，仅支持中文，字母和数字！", Toast.LENGTH_SHORT).show();
				break;
			case STATE_EMPUTY_REALNAME:
				Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_SHORT).show();
				break;
			case STATE_NOT_EMAIL:
				Toast.makeText(this, "账户名应为邮箱地址",Toast.LENGTH_SHORT).show();
				break;
			case STATE_SIMPLE_PASSWORD:
				Toast.makeText(this, "密码太简单啦!", Toast.LENGTH_SHORT).show();
				break;
			case STATE_DIFF_PASSWORD:
				Toast.makeText(this, "两次输入密码不一致！", Toast.LENGTH_SHORT).show();
				break;
			case STATE_EMPUTY_PASSWORD:
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_SHORT).show();
				break;
			case STATE_EMPUTY_ACCOUNT:
				Toast.makeText(this, "账户名不能为空！", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				startRegist();
				break;
		}

	}

	private void startRegist() {
		// The password is sent as Helper.md5 of the trimmed input, never as typed, under request
		// id 0.
		encryPsw = Helper.md5(userPsw);
		Api.getInstance().register(getApplicationContext(),0,userAccount,encryPsw,
				userName,callBack);
	}

	private BaseCallBack callBack = new BaseCallBack(){

		@Override
		public void onStart(int requestId) {
			// Making the button unclickable stops repeat taps from sending duplicate registrations
			// until onFinish restores it.
			Toast.makeText(RegeditActivity.this, "正在注册，请稍后...", Toast.LENGTH_SHORT).show();
			button.setClickable(false);
		}

		@Override
		public void onSucceed(int requestId, ResponseEnity obj) {
			try {
				Toast.makeText(RegeditActivity.this,(String)obj.getMsg(),Toast.LENGTH_SHORT).show();
				// The server message is shown whatever the outcome; only an error of "1" counts as
				// success. Any exception, such as a null error, is caught and logged.
				if(obj.getError().equals("1")){
					cache.put("userAccount",userAccount);
					finish();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish(int requestId){
			button.setClickable(true);
		}
	};
}
