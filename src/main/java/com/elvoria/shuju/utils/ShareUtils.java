/*
 * Starts shares of the R.string.share_text text through ShareAction, either to one platform or
 * through the share board popup. shareOne and shareUs cast the stored Context to Activity, so they
 * need an instance built from an activity. Each construction with an activity replaces the static
 * weak reference that shareUsSina reads, so that static call shares from the activity of the most
 * recently made instance, or does nothing once that activity is gone. Share outcomes reach the
 * optional ShareResultListener only from shareOne.
 */
package com.elvoria.shuju.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.elvoria.shuju.R;
import com.elvoria.shuju.view.SharePopupWindow;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;

/**
 * 分享工具: shares the app's share text to one platform, or shows the share board.
 */
public class ShareUtils {
    /**
     * The last activity a ShareUtils was made with; the static Weibo share starts from it.
     */
    private static WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private Context context;
    private ShareResultListener listener;

    public interface ShareResultListener {
        void onResult();

        void onError();

        void onCancel();
    }

    public ShareUtils(Context context) {
        this.context = context;
        // Only activities are remembered; an application context leaves the previous reference in
        // place.
        if (context instanceof Activity) {
            lastActivity = new WeakReference<>((Activity) context);
        }
    }

    public void setOnShareResultListener(ShareResultListener listener) {
        this.listener = listener;
    }

    public void shareOne(SHARE_MEDIA media) {
        // The cast throws ClassCastException when the instance was built from a context that is
        // not an activity.
        new ShareAction((Activity) context)
                .setPlatform(media)
                .withText(context.getString(R.string.share_text))
                .setCallback(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // The listener field is read when the callback fires, so a listener set
                        // after shareOne still receives the result.
                        if (listener != null) {
                            listener.onResult();
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        if (listener != null) {
                            listener.onError();
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .share();
    }

    public static void shareUsSina(SHARE_MEDIA media) {
        Activity activity = lastActivity.get();
        // The weak reference clears once the activity is collected, and the share is then skipped;
        // no callback is attached either way.
        if (activity == null) {
            return;
        }
        new ShareAction(activity)
                .setPlatform(media)
                .withText(activity.getString(R.string.share_text))
                .share();
    }

    /**
     * 显示分享面板
     */
    public void shareUs() {
        Activity activity = (Activity) context;
        new SharePopupWindow(activity).showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
