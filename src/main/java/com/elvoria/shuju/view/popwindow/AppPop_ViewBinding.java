/*
 * Fills AppPop's appRecycle and app_root fields from the source view and clears them on unbind, so
 * those fields must be reachable from this package.
 */
package com.elvoria.shuju.view.popwindow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvoria.shuju.R;

public class AppPop_ViewBinding<T extends AppPop> implements Unbinder {
  protected T target;

  public AppPop_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class.
    target.appRecycle = Utils.findRequiredViewAsType(source, R.id.appRecycle, "field 'appRecycle'", RecyclerView.class);
    target.app_root = Utils.findRequiredViewAsType(source, R.id.app_root, "field 'app_root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appRecycle = null;
    target.app_root = null;

    this.target = null;
  }
}
