/*
 * Extends the title bar binding with the required versionName text view.
 */
package com.elvoria.shuju.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.elvoria.shuju.R;
import com.elvoria.shuju.base.BaseActivity_ViewBinding;

public class AboutUsActivity_ViewBinding<T extends AboutUsActivity> extends BaseActivity_ViewBinding<T> {
  public AboutUsActivity_ViewBinding(T target, View source) {
    super(target, source);

    target.versionName = Utils.findRequiredViewAsType(source, R.id.versionName, "field 'versionName'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind because the parent nulls this.target. The parent also
    // throws on a second unbind.
    T target = this.target;
    super.unbind();

    target.versionName = null;
  }
}
