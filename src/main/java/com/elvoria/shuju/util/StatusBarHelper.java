package com.elvoria.shuju.util;

import android.app.Application;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

/**
 * Keeps content below the translucent status bar (API 19 and above).
 */
public class StatusBarHelper {
    private static int statusBarHeight;

    /**
     * Remembers the status bar height of this device.
     */
    public static void init(Application application) {
        Resources res = application.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Sets the content view's top padding to the status bar height.
     */
    public static void apply(View content) {
        if (content == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        content.setPadding(content.getPaddingLeft(), statusBarHeight,
                content.getPaddingRight(), content.getPaddingBottom());
    }
}
