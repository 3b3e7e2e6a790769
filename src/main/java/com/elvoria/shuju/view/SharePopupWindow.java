/*
 * Full-screen share sheet: a PopupWindow holding pop_share, scaled to the screen, whose tiles pass
 * a SHARE_MEDIA target to ShareUtils. The constructor creates one ShareUtils for the window and
 * then builds the view. setupClickListeners registers a result listener on that helper so that any
 * share outcome closes the window, and it wires the top area and each tile. The QQ, QZone, WeChat
 * and WeChat Moments tiles check that the client app is installed before sharing and show a toast
 * otherwise.
 */
package com.elvoria.shuju.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elvoria.shuju.R;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.PackageUtils;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;
import com.elvoria.shuju.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePopupWindow extends PopupWindow {
    private Context context;
    private ShareUtils shareHelper;
    private View rootView;

    public SharePopupWindow(Context context) {
        this.context = context;
        // Created before initView because setupClickListeners registers its result listener on
        // this instance.
        this.shareHelper = new ShareUtils(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_share, null, false);
        final float scale = ScreenUtils.getRealScale(context);
        ScaleUtils.scaleViewAndChildren(
                rootView.findViewById(R.id.rl_pop_share),
                scale,
                0
        );
        setContentView(rootView);
        // MATCH_PARENT in both directions makes the popup fill the window, so closing it by a tap
        // relies on top_view.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key input, and outside-touchable has it informed of
        // touches beyond its bounds.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setupClickListeners(rootView);
    }

    private void setupClickListeners(View parent) {
        // Result, error and cancel all dismiss, so the window closes after any share attempt that
        // runs through shareHelper and reports back.
        shareHelper.setOnShareResultListener(new ShareUtils.ShareResultListener() {
            @Override
            public void onResult() {
                dismiss();
            }

            @Override
            public void onError() {
                dismiss();
            }

            @Override
            public void onCancel() {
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
                // QQ and QZone both depend on the com.tencent.mobileqq package; when it is missing
                // nothing is shared and a toast asks the user to install the client.
                if (PackageUtils.isInstalledApp(context, "com.tencent.mobileqq")) {
                    shareHelper.shareOne(SHARE_MEDIA.QQ);
                } else {
                    Helper.showToast(context, "请安装QQ客户端！");
                }
            }
        });
        // qq空间
        parent.findViewById(R.id.rl_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PackageUtils.isInstalledApp(context, "com.tencent.mobileqq")) {
                    shareHelper.shareOne(SHARE_MEDIA.QZONE);
                } else {
                    Helper.showToast(context, "请安装QQ客户端！");
                }
            }
        });
        // 微信
        parent.findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat and WeChat Moments both check com.tencent.mm; the Moments tile shows
                // different toast text when it is missing.
                if (PackageUtils.isInstalledApp(context, "com.tencent.mm")) {
                    shareHelper.shareOne(SHARE_MEDIA.WEIXIN);
                } else {
                    Helper.showToast(context, "请安装微信客户端！");
                }
            }
        });
        // 微信朋友圈
        parent.findViewById(R.id.rl_weixin_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PackageUtils.isInstalledApp(context, "com.tencent.mm")) {
                    shareHelper.shareOne(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    Helper.showToast(context, "未安装微信！");
                }
            }
        });
        // 微博
        parent.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo has no install check and uses the static ShareUtils.shareUsSina instead of
                // shareHelper.
                ShareUtils.shareUsSina(SHARE_MEDIA.SINA);
            }
        });
    }
}
