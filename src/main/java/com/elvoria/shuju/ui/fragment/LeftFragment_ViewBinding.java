/*
 * Attaches one debouncing click listener to each of the required rl_about and rl_exit rows, both
 * forwarding to LeftFragment.onClick, and detaches them on unbind. No fields of the fragment are
 * assigned.
 */
package com.elvoria.shuju.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvoria.shuju.R;

public class LeftFragment_ViewBinding<T extends LeftFragment> implements Unbinder {
  protected T target;

  private View aboutView;

  private View exitView;

  public LeftFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the row, so a layout missing either id fails at
    // bind time.
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exit, "method 'onClick'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    // There are no fields to clear on the target, so this null check alone guards against a second
    // unbind.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    aboutView.setOnClickListener(null);
    aboutView = null;
    exitView.setOnClickListener(null);
    exitView = null;

    this.target = null;
  }
}
