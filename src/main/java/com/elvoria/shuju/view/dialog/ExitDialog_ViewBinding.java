/*
 * Connects ExitDialog's three buttons to its onClick. The constructor finds each view by id, keeps
 * it in a field and sets a listener forwarding to target.onClick; unbind removes those listeners
 * and references, and works only once.
 */
package com.elvoria.shuju.view.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvoria.shuju.R;

public class ExitDialog_ViewBinding<T extends ExitDialog> implements Unbinder {
  protected T target;

  private View view2131492961;

  private View view2131492965;

  private View view2131492964;

  public ExitDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the text names the binding in that
    // error message.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131492961 = view;
    // DebouncingOnClickListener drops clicks that follow too closely, so a double tap on confirm
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancle, "method 'onClick'");
    view2131492965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ensure, "method 'onClick'");
    view2131492964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131492961.setOnClickListener(null);
    view2131492961 = null;
    view2131492965.setOnClickListener(null);
    view2131492965 = null;
    view2131492964.setOnClickListener(null);
    view2131492964 = null;

    this.target = null;
  }
}
