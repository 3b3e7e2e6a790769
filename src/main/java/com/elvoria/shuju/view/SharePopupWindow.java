package com.elvoria.shuju.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import share.ShareMedia;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.AppUtils;
import com.elvoria.shuju.utils.LayoutScaler;
import com.elvoria.shuju.utils.ScreenUtil;
import com.elvoria.shuju.utils.ShareUtil;
import com.elvoria.shuju.utils.ToastUtil;

/**
 * Full-screen share panel. The QQ, QZone and WeChat targets check that the client app is installed
 * before sharing.
 */
public class SharePopupWindow extends PopupWindow {
    private Context context;
    private ShareUtil shareHelper;
    private View rootView;

    public SharePopupWindow(Context context) {
        this.context = context;
        this.shareHelper = new ShareUtil(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_share, null, false);
        final float scale = ScreenUtil.getScale(context);
        LayoutScaler.scaleView(
                rootView.findViewById(R.id.rl_pop_share),
                scale,
                0
        );
        setContentView(rootView);
        // Fills the whole screen, so top_view covers the area above the panel, and tapping it
        // closes the popup.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup receives key events while it is shown.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setupClickListeners(rootView);
    }

    private void setupClickListeners(View parent) {
        // Success, failure and cancel all close the popup.
        shareHelper.setCallback2(new ShareUtil.ShareCallback() {
            @Override
            public void onSuccess() {
                dismiss();
            }

            @Override
            public void onFailure() {
                dismiss();
            }

            @Override
            public void onCancel2() {
                dismiss();
            }
        });

        // 点击上view消失
        parent.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // qq
        parent.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ and QZone both depend on the mobile QQ package.
                if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                    shareHelper.shareTo(ShareMedia.QQ);
                } else {
                    ToastUtil.show(context, "请安装QQ客户端！");
                }
            }
        });
        // qq空间
        parent.findViewById(R.id.rl_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
                    shareHelper.shareTo(ShareMedia.QZONE);
                } else {
                    ToastUtil.show(context, "请安装QQ客户端！");
                }
            }
        });
        // 微信
        parent.findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    shareHelper.shareTo(ShareMedia.WEIXIN);
                } else {
                    ToastUtil.show(context, "请安装微信客户端！");
                }
            }
        });
        // 微信朋友圈
        parent.findViewById(R.id.rl_weixin_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
                    shareHelper.shareTo(ShareMedia.WEIXIN_CIRCLE);
                } else {
                    ToastUtil.show(context, "未安装微信！");
                }
            }
        });
        // 微博
        parent.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo has no install check and uses the static ShareUtil.shareDirect instead of
                // shareHelper.
                ShareUtil.shareDirect(ShareMedia.SINA);
            }
        });
    }
}
