/*
 * Full-screen popup offering share targets: QQ, Qzone, WeChat, WeChat Moments and Weibo. The
 * constructor inflates and scales the layout, configures the window, then wires the click
 * listeners. A single ShareUtils instance performs the QQ and WeChat shares, and its result
 * callback closes the popup on success, error or cancel. Tapping the top area also closes it.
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

/**
 * 分享弹出框
 */
public class SharePop extends PopupWindow {

    private Context mContext;
    private View mView;
    private ShareUtils shareUtils;

    public SharePop(Context context) {
        this.mContext = context;
        // Must exist before initPop runs, because setListener registers the result listener on
        // this instance.
        shareUtils = new ShareUtils(mContext);
        initPop();
    }

    private void initPop() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null, false);
        float scale = ScreenUtils.getRealScale(mContext);
        ScaleUtils.scaleViewAndChildren(mView.findViewById(R.id.rl_pop_share), scale, 0);
        setContentView(mView);
        // Both dimensions match the parent, so the inflated layout, including top_view, fills the
        // popup window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Lets the popup take input focus and receive touches for its share targets.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setListener(mView);
    }

    private void setListener(View v) {
        // All three outcomes dismiss, so the popup never stays open once a share through this
        // instance reports back.
        shareUtils.setOnShareResultListener(new ShareUtils.ShareResultListener() {
            @Override
            public void onResult() {
                SharePop.this.dismiss();
            }

            @Override
            public void onError() {
                SharePop.this.dismiss();
            }

            @Override
            public void onCancel() {
                SharePop.this.dismiss();
            }
        });
        v.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePop.this.dismiss();
            }
        });
        v.findViewById(R.id.rl_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ client package is checked before sharing; if it is missing, only a toast
                // appears and the popup stays open.
                if (PackageUtils.isInstalledApp(mContext, "com.tencent.mobileqq")) {
                    shareUtils.shareOne(SHARE_MEDIA.QQ);
                } else {
                    Helper.showToast(mContext, "请安装QQ客户端！");
                }
            }
        });
        // Qzone sharing also relies on the QQ client, so it checks the same package.
        v.findViewById(R.id.rl_qq_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PackageUtils.isInstalledApp(mContext, "com.tencent.mobileqq")) {
                    shareUtils.shareOne(SHARE_MEDIA.QZONE);
                } else {
                    Helper.showToast(mContext, "请安装QQ客户端！");
                }
            }
        });
        // WeChat chat and Moments both require the WeChat package, but the two branches show
        // different toast texts when it is missing.
        v.findViewById(R.id.rl_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PackageUtils.isInstalledApp(mContext, "com.tencent.mm")) {
                    shareUtils.shareOne(SHARE_MEDIA.WEIXIN);
                } else {
                    Helper.showToast(mContext, "请安装微信客户端！");
                }
            }
        });
        v.findViewById(R.id.rl_weixin_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PackageUtils.isInstalledApp(mContext, "com.tencent.mm")) {
                    shareUtils.shareOne(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    Helper.showToast(mContext, "未安装微信！");
                }
            }
        });
        v.findViewById(R.id.iv_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo goes through a static ShareUtils method rather than the shareUtils
                // instance above, and it has no installed-app check.
                ShareUtils.shareUsSina(SHARE_MEDIA.SINA);
            }
        });
    }
}
