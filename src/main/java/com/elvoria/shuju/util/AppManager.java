/*
 * Keeps one AppManager per application context: getInstance prefers the application context and
 * builds a new instance whenever the context it resolves differs from the stored one.
 */
package com.elvoria.shuju.util;

import android.content.Context;

/**
 * Singleton holding the application context.
 */
public class AppManager {
    private static AppManager instance;

    private final Context appContext;

    private AppManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized AppManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != app) {
            instance = new AppManager(app);
        }
        return instance;
    }
}
