package com.elvoria.shuju.utils;

import android.content.Context;

public class ScreenUtils {
    /** Layouts are designed in px for a screen 720 units wide. */
    public static final float DESIGN_WIDTH = 720f;

    /**
     * Pixels of this screen per design unit.
     */
    public static float getRealScale(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
    }
}
