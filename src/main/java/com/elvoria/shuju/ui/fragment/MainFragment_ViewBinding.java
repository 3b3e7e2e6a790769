/*
 * Binds four view fields of MainFragment and sends clicks from four views to its onClick through
 * debouncing listeners: the title back icon, the toggle button, and the experience and share rows.
 * Every lookup is required, so a layout missing any of these ids fails at bind time. The clicked
 * views are kept so unbind can detach their listeners after clearing the fields.
 */
package com.elvoria.shuju.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elvoria.shuju.R;

public class MainFragment_ViewBinding<T extends MainFragment> implements Unbinder {
  protected T target;

  private View titleBackView;

  private View btOpenVpnView;

  private View experienceView;

  private View shareView;

  public MainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // title_back and bt_open_vpn are each both a field and a click source, so one lookup feeds
    // both castView and the listener.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'title_back' and method 'onClick'");
    target.title_back = Utils.castView(view, R.id.title_back, "field 'title_back'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.tv_state = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tv_state'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_open_vpn, "field 'bt_open_vpn' and method 'onClick'");
    target.bt_open_vpn = Utils.castView(view, R.id.bt_open_vpn, "field 'bt_open_vpn'", Button.class);
    btOpenVpnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.vpn_circle = Utils.findRequiredViewAsType(source, R.id.vpn_circle, "field 'vpn_circle'", ImageView.class);
    // rl_experience and rl_share are click sources only; the fragment holds no fields for them.
    view = Utils.findRequiredView(source, R.id.rl_experience, "method 'onClick'");
    experienceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title_back = null;
    target.tv_state = null;
    target.bt_open_vpn = null;
    target.vpn_circle = null;

    // The listeners capture the fragment, so detaching them stops the views from referencing it
    // after unbind.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    btOpenVpnView.setOnClickListener(null);
    btOpenVpnView = null;
    experienceView.setOnClickListener(null);
    experienceView = null;
    shareView.setOnClickListener(null);
    shareView = null;

    this.target = null;
  }
}
