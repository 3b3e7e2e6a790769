/*
 * Offers a confirm-or-cancel choice: the close icon and the cancel button dismiss the dialog,
 * while the confirm button calls BananaApplication.finishAll.
 */
package com.elvoria.shuju.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import butterknife.OnClick;

import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.R;

public class ExitDialog extends BaseDialog {

    public ExitDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context,themeResId);
    }

    @Override
    protected int getResId() {
        return R.layout.dialog;
    }

    /**
     * Nothing to load; the layout's buttons are handled by onClick.
     */
    @Override
    protected void initData() {

    }

    @OnClick({R.id.iv_close, R.id.btn_cancle, R.id.btn_ensure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
            case R.id.btn_cancle:
                dismiss();
                break;
            // The dialog is not dismissed here before finishAll is called.
            case R.id.btn_ensure:
                BananaApplication.finishAll();
                break;
        }
    }
}
