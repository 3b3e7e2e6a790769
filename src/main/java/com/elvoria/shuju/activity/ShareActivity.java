package com.elvoria.shuju.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.elvoria.shuju.R;
import com.elvoria.shuju.view.SharePopupWindow;

/**
 * 分享页: the share board over a blank page; finishes when the board closes.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        final View decorView = getWindow().getDecorView();
        // A popup needs an attached window token, so it is shown once the window is up.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                SharePopupWindow sharePop = new SharePopupWindow(ShareActivity.this);
                sharePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                sharePop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            }
        });
    }
}
