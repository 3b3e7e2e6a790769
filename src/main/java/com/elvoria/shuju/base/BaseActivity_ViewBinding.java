/*
 * Binds the shared title bar of BaseActivity: the back icon, the title text and the right-side
 * text. Each of the three views is optional, so a layout without a title bar still binds. When
 * present, the back and right views forward clicks to target.back() and target.right(). The
 * clicked views are kept so unbind can detach their listeners.
 */
package com.elvoria.shuju.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvoria.shuju.R;

public class BaseActivity_ViewBinding<T extends com.elvoria.shuju.base.BaseActivity> implements Unbinder {
  protected T target;

  private View titleBackView;

  private View titleRightView;

  public BaseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findViewById may return null here; castView then gives a null field and no listener is set.
    view = source.findViewById(R.id.title_back);
    target.title_back = Utils.castView(view, R.id.title_back, "field 'title_back'", ImageView.class);
    if (view != null) {
      titleBackView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.back();
        }
      });
    }
    target.title_tv = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    view = source.findViewById(R.id.title_right);
    target.title_right = Utils.castView(view, R.id.title_right, "field 'title_right'", TextView.class);
    if (view != null) {
      titleRightView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.right();
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_back = null;
    target.title_tv = null;
    target.title_right = null;

    // These null checks match the optional lookups, because a view that was absent never got a
    // listener.
    if (titleBackView != null) {
      titleBackView.setOnClickListener(null);
      titleBackView = null;
    }
    if (titleRightView != null) {
      titleRightView.setOnClickListener(null);
      titleRightView = null;
    }

    this.target = null;
  }
}
