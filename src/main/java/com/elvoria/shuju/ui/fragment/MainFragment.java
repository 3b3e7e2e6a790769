/*
 * Main screen of the VPN toggle. The button starts a spinning circle and asks the hosting
 * MainActivity to toggle, and updateState later stops the spin and shows the on or off look. Other
 * clicks share through ShareHelper, show an AppPop window or open the host's menu. Several paths
 * cast getActivity() to MainActivity, so this fragment must be hosted there.
 */
package com.elvoria.shuju.ui.fragment;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdanex.services.VpnRouterService;
import com.galdanex.ui.MainActivity;
import com.elvoria.shuju.R;
import com.elvoria.shuju.util.ShareHelper;
import com.elvoria.shuju.base.BaseFragment;
import com.elvoria.shuju.view.popwindow.AppPop;

public class MainFragment extends BaseFragment {
    @BindView(R.id.bt_open_vpn)
    Button bt_open_vpn;
    @BindView(R.id.title_back)
    ImageView title_back;
    @BindView(R.id.tv_state)
    TextView tv_state;
    @BindView(R.id.vpn_circle)
    ImageView vpn_circle;

    private ObjectAnimator rotateAnimator;
    private ShareHelper shareHelper;
    private AppPop appPop;
    /**
     * Time of the last accepted toggle click in milliseconds. Zero lets the first click through.
     */
    private long lastClickTime = 0l;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected void initViews() {
        title_back.setImageResource(R.drawable.menu);
        tv_state.setText(R.string.disconnect);
        // Rotates the circle from 0 to 360 degrees every 2000 ms with linear timing and no end, a
        // steady 180 degrees per second until it is cancelled.
        rotateAnimator = ObjectAnimator.ofFloat(vpn_circle, "rotation", 0f, 360f);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void initData() {
    }

    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_open_vpn:
                // ignore clicks within one second of the previous one
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                vpn_circle.setImageResource(R.drawable.wifi_boost_circle);
                // The spin starts before the host toggles and keeps running until updateState
                // cancels it.
                rotateAnimator.start();
                ((MainActivity) getActivity()).toggleVpn();
                break;
            case R.id.rl_share:
                if (shareHelper == null) {
                    shareHelper = new ShareHelper(getActivity());
                }
                shareHelper.share();
                break;
            case R.id.rl_experience:
                if (appPop == null) {
                    appPop = new AppPop(getActivity());
                }
                // tv_state only supplies the window. With NO_GRAVITY and offsets 0, 0, the popup
                // sits at the window's top-left corner.
                appPop.showAtLocation(tv_state, Gravity.NO_GRAVITY, 0, 0);
                break;
            case R.id.title_back:
                ((MainActivity) getActivity()).openMenu();
                break;
        }
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void p() {
        super.p();
        // Reads the service's static running flag. When it is false, the fragment also asks the
        // host to toggle.
        if (VpnRouterService.isRunning) {
            bt_open_vpn.setBackgroundResource(R.drawable.main_open);
            tv_state.setText(R.string.disconnected);
        } else {
            bt_open_vpn.setBackgroundResource(R.drawable.main_close);
            tv_state.setText(R.string.disconnect);
            ((MainActivity) getActivity()).toggleVpn();
        }
    }

    /**
     * Both branches first stop the rotation and restore the still circle image. Then b true shows
     * main_open with the disconnected string, and false shows main_close with the disconnect
     * string.
     */
    public void updateState(boolean b) {
        rotateAnimator.cancel();
        vpn_circle.setImageResource(R.drawable.main_circle);
        if (b) {
            bt_open_vpn.setBackgroundResource(R.drawable.main_open);
            tv_state.setText(R.string.disconnected);
        } else {
            bt_open_vpn.setBackgroundResource(R.drawable.main_close);
            tv_state.setText(R.string.disconnect);
        }
    }
}
