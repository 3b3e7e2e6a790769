package com.elvoria.shuju.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ScaleUtils {
    /**
     * Scales a view tree laid out in px of the 720-unit design: fixed widths and heights,
     * margins, paddings and text sizes are multiplied by scale, children recursively.
     * Call it once per tree: a second call scales again.
     */
    public static void scaleViewAndChildren(View root, float scale, int depth) {
        if (root == null) {
            return;
        }
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = Math.round(lp.width * scale);
            }
            if (lp.height > 0) {
                lp.height = Math.round(lp.height * scale);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = Math.round(mlp.leftMargin * scale);
                mlp.topMargin = Math.round(mlp.topMargin * scale);
                mlp.rightMargin = Math.round(mlp.rightMargin * scale);
                mlp.bottomMargin = Math.round(mlp.bottomMargin * scale);
            }
            root.setLayoutParams(lp);
        }
        root.setPadding(Math.round(root.getPaddingLeft() * scale),
                Math.round(root.getPaddingTop() * scale),
                Math.round(root.getPaddingRight() * scale),
                Math.round(root.getPaddingBottom() * scale));
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleViewAndChildren(group.getChildAt(i), scale, depth + 1);
            }
        }
    }
}
