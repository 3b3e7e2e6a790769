/*
 * Assigns MainActivity's drawer layout and its left and main content frames from required lookups,
 * throwing at bind time if any id is missing, and clears them on unbind. No click listeners are
 * set.
 */
package com.galdanex.ui;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvoria.shuju.R;

public class MainActivity_ViewBinding<T extends com.galdanex.ui.MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.left_content = Utils.findRequiredViewAsType(source, R.id.left_content, "field 'left_content'", FrameLayout.class);
    target.main_content = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'main_content'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDrawerLayout = null;
    target.left_content = null;
    target.main_content = null;

    this.target = null;
  }
}
