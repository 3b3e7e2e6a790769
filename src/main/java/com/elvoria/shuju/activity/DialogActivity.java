/*
 * Hosts a single modal dialog whose text comes from the intent extra "content". Any of its three
 * buttons dismisses the dialog and finishes the activity. When the dialog is built,
 * need_show_dialog is passed false to Helper.WriteConfigBooleanData, and onDestroy passes true
 * again. onResume rebuilds the dialog whenever none is showing, so returning to the screen brings
 * the prompt back.
 */
package com.elvoria.shuju.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;

public class DialogActivity extends Activity {
	private String content;
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			// getStringExtra yields null when the extra is absent. showContentDialog treats that
			// the same as an empty string.
			content = getIntent().getStringExtra("content");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		setContentView(R.layout.activity_blank);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every onResume; a new dialog is built only when none is showing.
		if (dialog == null || !dialog.isShowing()) {
			showContentDialog(this);
		}
	}
	
	private void showContentDialog(Context context) {
		Helper.WriteConfigBooleanData(DialogActivity.this, "need_show_dialog", false);
		// Each call replaces the dialog field. The close, cancel and confirm listeners read that
		// field when clicked, so they dismiss the newest dialog.
		dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog, null);
		View rlRoot = view.findViewById(R.id.rl_root);
		// The root and its children are scaled by ScreenUtils.getRealScale before the view is
		// attached, so sizes match this screen.
		ScaleUtils.scaleViewAndChildren(rlRoot, ScreenUtils.getRealScale(this), 0);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Dismiss runs before finish. onDestroy checks isShowing, so it does not dismiss a
				// second time.
				dialog.dismiss();
				finish();
			}
		});
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		// Null or empty content leaves the text defined in the layout.
		if (!TextUtils.isEmpty(content)) {
			tv_content.setText(content);
		}
		Button btn_ensure = (Button) view.findViewById(R.id.btn_ensure);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});
		btn_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				finish();
			}
		});

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		// The vertical offset from the top is 365 passed through Helper.getdpbypx for this
		// screen.
		lp.y = Helper.getdpbypx(365, this);
		lp.dimAmount = 0.6f;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
		// Taps outside the dialog do not cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Called after show() so the inflated view replaces the content that AlertDialog installs
		// when it is first shown.
		dialog.setContentView(view);
	}
	
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		// Runs after super.onDestroy and restores need_show_dialog to true.
		Helper.WriteConfigBooleanData(DialogActivity.this, "need_show_dialog", true);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
