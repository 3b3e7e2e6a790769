/*
 * Butter Knife binding for AppAdapter.AppHolder. The constructor finds the required icon and name
 * views in the item view and assigns them to the holder, and unbind clears them again.
 */
package com.elvoria.shuju.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvoria.shuju.R;

public class AppAdapter$AppHolder_ViewBinding<T extends AppAdapter.AppHolder> implements Unbinder {
  protected T target;

  public AppAdapter$AppHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.app_icon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'app_icon'", ImageView.class);
    target.app_name = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'app_name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.app_icon = null;
    target.app_name = null;

    this.target = null;
  }
}
