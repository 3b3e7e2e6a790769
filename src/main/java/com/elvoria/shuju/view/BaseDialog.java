/*
 * Shows a modal dialog with a title, a message, a close icon and two buttons. The text and click
 * handlers all come from the nested Builder. Builder gathers values through chained setters, and
 * create passes the builder itself to the constructor. The constructor inflates the layout, scales
 * it to the screen and copies the values onto the views. Each button dismisses the dialog before
 * calling the listener given to the builder, while the close icon only dismisses.
 */
package com.elvoria.shuju.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;

public class BaseDialog extends Dialog {

    private Context mContext;
    private TextView tv_title, tv_content;
    private ImageView iv_close;
    private Button btn_cancel, btn_ensure;
    private View view;

    public BaseDialog(Context context, int resource, final Builder builder) {
        super(context, R.style.dialog);
        this.mContext = context;
        init(builder);
    }

    private void init(final Builder builder) {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog, null);
        // Scaling is applied once here to the whole tree, before the single-button branch below
        // replaces btn_ensure's layout params.
        float scale = ScreenUtils.getRealScale(mContext);
        ScaleUtils.scaleViewAndChildren(view.findViewById(R.id.rl_root), scale, 0);
        setContentView(view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancle);
        btn_ensure = (Button) view.findViewById(R.id.btn_ensure);

        tv_title.setText(builder.title);
        tv_content.setText(builder.message);
        btn_cancel.setText(builder.leftText);
        btn_ensure.setText(builder.rightText);
        // A view keeps only one click listener, so the dismissing wrappers assigned below replace
        // these two.
        btn_cancel.setOnClickListener(builder.leftClickListener);
        btn_ensure.setOnClickListener(builder.rightClickListener);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.this.dismiss();
            }
        });
        // Dismisses first, then delegates; the builder's left listener must be set, since the
        // wrapper calls it without a null check.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.this.dismiss();
                builder.leftClickListener.onClick(v);
            }
        });
        // Same order for the confirm button, so the builder's right listener must be set as well.
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.this.dismiss();
                builder.rightClickListener.onClick(v);
            }
        });
        // With left_dissmiss true, the cancel button is hidden and the confirm button is laid out
        // alone. It is sized 274 by 70 through Helper.getdpbypx, centred horizontally at the
        // bottom, with a bottom margin of 30.
        if (builder.left_dissmiss) {
            btn_cancel.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Helper.getdpbypx(274, mContext), Helper.getdpbypx(70, mContext));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            params.bottomMargin = Helper.getdpbypx(30, mContext);

            btn_ensure.setLayoutParams(params);
        }
    }
    /**
     * Disabling the close icon stops its dismiss listener from firing, while both buttons still
     * dismiss; cancelable state and back-key handling are left as they are.
     */
    public void setCanClose(boolean canClose) {
        iv_close.setEnabled(canClose);
    }

    /**
     * 弹出框建造者
     */
    public static class Builder {
        /**
         * Passed to the dialog constructor by create.
         */
        private Context context;
        private String title, message, leftText, rightText;
        private View.OnClickListener leftClickListener;
        private View.OnClickListener rightClickListener;
        /**
         * When true, only the confirm button is shown, centred.
         */
        private boolean left_dissmiss;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setLeftText(String text) {
            this.leftText = text;
            return this;
        }

        public Builder setRightText(String text) {
            this.rightText = text;
            return this;
        }

        public Builder setOnLeftClickListener(View.OnClickListener listener) {
            this.leftClickListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(View.OnClickListener listener) {
            this.rightClickListener = listener;
            return this;
        }

        public Builder setLeftDissmiss(boolean dissmiss) {
            this.left_dissmiss = dissmiss;
            return this;
        }

        /**
         * Text fields left unset reach setText as null, and both click listeners must be set
         * before a button is tapped.
         */
        public BaseDialog create() {
            return new BaseDialog(context, R.style.dialog, this);
        }
    }
}
