/*
 * Application subclass that sets the share platform keys in instance initializers, then in
 * onCreate prepares the status bar helper, a static self-reference, an AppManager and the share
 * API. It also keeps a static list of live activities. BaseFragmentActivity adds to this list in
 * onCreate and removes from it in onDestroy, so finishAll can close every registered screen at
 * once.
 */
package com.elvoria.shuju;

import android.app.Activity;
import android.app.Application;

import com.elvoria.shuju.util.AppManager;
import com.elvoria.shuju.util.StatusBarHelper;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class BananaApplication extends Application {
    /**
     * finishAll does not remove entries, so a finished activity stays listed until its onDestroy
     * calls removeActivity.
     */
    public static List<Activity> activities = new ArrayList<>();
    public static Application instance = null;
    public static AppManager appHelper;

    //配置微信分享
    {
        // Instance initializer blocks run while the Application object is constructed, before
        // onCreate, so the platform keys are in place before UMShareAPI.get is called.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
    }

    //配置微博分享
    {
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
    }

    //配置QQ分享
    {
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        StatusBarHelper.init(this);
        instance = this;
        appHelper = AppManager.getInstance(this);
        UMShareAPI.get(this);
        Config.REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    }

    /**
     * 添加Activity
     *
     * @param activity in
     */
    public static void addActivity(Activity activity) {
        // Activity keeps identity equality, so adding the same activity twice leaves one entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 移除Activity
     *
     * @param activity out
     */
    public static void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public static void finishAll() {
        if (activities != null && activities.size() > 0) {
            for (Activity activity : activities) {
                activity.finish();
            }
        }
    }
}
