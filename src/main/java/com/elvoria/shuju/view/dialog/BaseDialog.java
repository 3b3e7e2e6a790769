/*
 * Base for dialogs whose two-argument constructor inflates the layout from getResId, pads it for
 * the status bar, sets it as content, binds views with ButterKnife, then calls initData.
 */
package com.elvoria.shuju.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import butterknife.ButterKnife;

import com.elvoria.shuju.R;
import com.elvoria.shuju.util.ViewUtils;

public abstract class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        //设置Dialog可以被取消
        setCanceledOnTouchOutside(true);
        //初始化布局
        View inflate = getLayoutInflater().inflate(getResId(), null);
        ViewUtils.applyStatusBarPadding(inflate);
        setContentView(inflate);
        //将Dialog与View绑定
        ButterKnife.bind(this, inflate);
        // Runs inside the superclass constructor, after binding but before subclass field
        // initializers, which would overwrite anything initData set.
        initData();

    }

    protected abstract int getResId();

    protected abstract void initData();
}
