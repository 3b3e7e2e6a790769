/*
 * Application subclass that calls ShareConfig.initPlatforms when it is constructed and
 * ShareConfig.initShare in onCreate, after the base setup has run.
 */
package com.elvoria.shuju;

import android.app.Application;

import com.elvoria.shuju.utils.ShareConfig;

public class MyApplication extends Application {

    public MyApplication() {
        ShareConfig.initPlatforms();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ShareConfig.initShare(this);
    }
}
