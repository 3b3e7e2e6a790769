/*
 * Builds a modal confirmation dialog from an inflated layout, filled from a ConfirmDialogBuilder
 * that collects a title, a message, two button labels, two click listeners, a hide-cancel flag and
 * an optional size. The builder's build() passes itself to the constructor, which inflates the
 * layout, scales the rl_root subtree by the screen's real scale, and copies the builder values
 * into the views. The close icon and both buttons dismiss the dialog, and each button then
 * forwards the click to its listener on the builder.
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

public class ConfirmDialog extends Dialog {
    private TextView titleView;
    private ImageView closeView;
    private TextView contentView;
    private Button cancelButton;
    private Button ensureButton;
    private Context context;
    private View rootView;
    private RelativeLayout rootLayout;

    /**
     * All view setup happens inside the constructor, so the dialog is ready to show once build()
     * returns.
     */
    public ConfirmDialog(Context context, int theme, ConfirmDialogBuilder builder) {
        super(context, R.style.dialog);
        this.context = context;
        initViews(builder);
    }

    private void initViews(final ConfirmDialogBuilder builder) {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog, null);
        float scale = ScreenUtils.getRealScale(context);
        // Scaling runs on the freshly inflated tree before it becomes the content view, so every
        // child under rl_root is resized by the real scale before it is shown.
        ScaleUtils.scaleViewAndChildren(
                rootView.findViewById(R.id.rl_root),
                scale,
                0
        );
        setContentView(rootView);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancle);
        ensureButton = (Button) rootView.findViewById(R.id.btn_ensure);
        titleView.setText(builder.title);
        contentView.setText(builder.content);
        cancelButton.setText(builder.cancelText);
        ensureButton.setText(builder.ensureText);
        cancelButton.setOnClickListener(builder.cancelListener);
        ensureButton.setOnClickListener(builder.ensureListener);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This listener replaces the one set just above for the same button; a click first
        // dismisses and then calls builder.cancelListener, which is read from the builder at click
        // time and so must be non-null by then.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                builder.cancelListener.onClick(v);
            }
        });

        // Same order as cancel: dismiss first, then the builder's ensureListener, which must be
        // set before the button is tapped.
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                builder.ensureListener.onClick(v);
            }
        });

        // With cancel gone, the confirm button is re-placed at 274×70 design units, centred at the
        // bottom with a 30-unit margin, all passed through Helper.getdpbypx.
        if (builder.hideCancel) {
            cancelButton.setVisibility(View.GONE);
            // The new LayoutParams replace the ones from the XML entirely, so only the rules added
            // here position the confirm button.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Helper.getdpbypx(274, context), Helper.getdpbypx(70, context));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = Helper.getdpbypx(30, context);
            ensureButton.setLayoutParams(params);
        }

        // 动态设置弹窗尺寸
        if (builder.height != 0 || builder.width != 0) {
            // If only one dimension was given, the other falls back to 644 or 356; for example
            // setSize(500, 0) gives 500×356 and setSize(0, 400) gives 644×400. These writes change
            // the builder's own fields.
            if (builder.height == 0) builder.height = 356;
            if (builder.width == 0) builder.width = 644;
            // The new params replace rl_root's own after the scaling above, and keep only
            // horizontal centring.
            rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Helper.getdpbypx(builder.width, context),
                    Helper.getdpbypx(builder.height, context)
            );
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootLayout.setLayoutParams(params);
        }
    }

    // 设置关闭按钮是否可用
    public void setCloseEnabled(boolean enabled) {
        // Only enables or disables the close icon; its dismiss listener stays attached, so clicks
        // work again once it is re-enabled.
        closeView.setEnabled(enabled);
    }

    // Builder 类，内部静态类，使用 builder 构建 ConfirmDialog
    public static class ConfirmDialogBuilder {
        private String title;
        private String content;
        private String cancelText;
        private String ensureText;
        private View.OnClickListener cancelListener;
        private View.OnClickListener ensureListener;
        private Context context;
        private boolean hideCancel = false;
        /**
         * width and height start at 0, which leaves the dialog at the layout's own size until
         * setSize supplies a value.
         */
        private int width;
        private int height;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ConfirmDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public ConfirmDialogBuilder setEnsureText(String ensureText) {
            this.ensureText = ensureText;
            return this;
        }

        public ConfirmDialogBuilder setCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setEnsureListener(View.OnClickListener listener) {
            this.ensureListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setHideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        /**
         * Values are design units scaled by Helper.getdpbypx. Zero keeps the layout's default
         * unless the other dimension is non-zero.
         */
        public ConfirmDialogBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public ConfirmDialog build() {
            // Passes this builder to the dialog, which keeps reading cancelListener and
            // ensureListener from it on each click.
            return new ConfirmDialog(context, R.style.dialog, this);
        }
    }
}
