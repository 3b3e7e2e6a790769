/*
 * Home screen of the filtering VPN. A start button and a toggle ask the hosting MainActivity to
 * switch the VPN, and a circle animation spins while a switch is pending. The host pushes the
 * resulting state back through isOpen, isClose, isCloseing and updateSwitch. The static isVpnOpen
 * flag and VpnRouterService.isfiltOn are shared state that decide which texts and backgrounds
 * show. The fragment also opens the share screen after a storage permission check and overlays a
 * VideoListFragment, and it must live inside MainActivity because initView and the click paths
 * cast getActivity to it.
 */
package com.elvoria.shuju.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdanex.services.VpnRouterService;
import com.galdanex.ui.MainActivity;
import com.elvoria.shuju.Constants;
import com.elvoria.shuju.R;
import com.elvoria.shuju.activity.ExplainActivity;
import com.elvoria.shuju.activity.GoodListActivity;
import com.elvoria.shuju.activity.ShareActivity;
import com.elvoria.shuju.base.BaseFragment;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.LogUtils;
import com.elvoria.shuju.utils.PreferencesUtils;
import com.elvoria.shuju.utils.ShareUtils;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private ACache mCache;
    private View rl_share;
    private View rl_taocan;
    private View rl_jiasu;
    private Button bt_open_vpn;
    private ObjectAnimator animator;
    private ImageView vpn_circle;
    private long lastClick;

    private MainActivity mainActivity;
    private TextView stateOfVpn;
    private ImageView title_back;
    private TextView title_tv;
    /**
     * Public and static, so it outlives a single fragment instance; within this class only isOpen
     * and isClose set it.
     */
    public static boolean isVpnOpen = false;
    private final int WRITE = 666;
    private View rl_no_ad;
    private VideoListFragment videoListFragment;
    private ToggleButton tg_button;

    @Override
    protected int getLayoutResId() {
        return R.layout.mainfragment;
    }

    @Override
    protected void initView() {
        mCache = ACache.get(getActivity());
        mainActivity = (MainActivity) getActivity();
        title_back = (ImageView) mView.findViewById(R.id.title_back);
        title_back.setImageResource(com.elvoria.shuju.R.drawable.menu);
        title_tv = (TextView) mView.findViewById(R.id.title_tv);
        bt_open_vpn = (Button) mView.findViewById(R.id.bt_open_vpn);
        vpn_circle = (ImageView) mView.findViewById(R.id.vpn_circle);
        stateOfVpn = (TextView) mView.findViewById(R.id.tv_state);
        rl_share = mView.findViewById(R.id.rl_share);
        rl_taocan = mView.findViewById(R.id.rl_taocan);
        rl_jiasu = mView.findViewById(R.id.rl_jiasu);
        rl_no_ad = mView.findViewById(R.id.rl_no_ad);
        tg_button = (ToggleButton) mView.findViewById(R.id.tg_open);
        title_tv.setText("");
        // The title bar arrow is reused as a menu button that opens the host's side menu.
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openMenu();
            }
        });
        // The value comes from the need_login preference with a default of true, and it gates the
        // toggle: while true, a tap opens the explanation screen instead of switching.
        Constants.needLogin = PreferencesUtils.get("need_login", true, getActivity());
        rl_taocan.setVisibility(View.GONE);
        LogUtils.e("taocan", Constants.needLogin + "");
        rl_jiasu.setVisibility(View.GONE);
        // One full turn every 2000 ms with linear timing, repeating until isOpen, isClose or
        // updateSwitch cancels it.
        animator = ObjectAnimator.ofFloat(vpn_circle, "rotation", 0.0f, 360.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // State is refreshed on resume only when login is needed. The toggle is unchecked in both
        // branches, and isfiltOn picks between the open and closed button art.
        if (Constants.needLogin) {
            if (VpnRouterService.isfiltOn) {
                bt_open_vpn.setBackgroundResource(R.drawable.main_open);
                stateOfVpn.setText(R.string.disconnect);
                tg_button.setChecked(false);
            } else {
                bt_open_vpn.setBackgroundResource(R.drawable.main_close);
                stateOfVpn.setText(R.string.disconnected);
                tg_button.setChecked(false);
            }
        }
    }

    @Override
    protected void initData() {
        bt_open_vpn.setOnClickListener(this);
        rl_jiasu.setOnClickListener(this);
        rl_share.setOnClickListener(this);
        rl_no_ad.setOnClickListener(this);
        rl_taocan.setOnClickListener(this);
        tg_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_open_vpn:
                // A true checkShare stops the press. Otherwise, while the service is running, a
                // press within 4000 ms of the last accepted one is ignored: presses at 10000 and
                // 12500 ms drop the second.
                if (((MainActivity) getActivity()).checkShare()) {
                    break;
                } else if (System.currentTimeMillis() - lastClick < 4000 && mainActivity.serviceStarted()) {
                    break;
                } else {
                    lastClick = System.currentTimeMillis();
                    // Only a VPN that is off is switched from this button; when isVpnOpen is true
                    // the press just updates lastClick.
                    if (!isVpnOpen) {
                        vpn_circle.setImageResource(R.drawable.wifi_boost_circle);
                        animator.start();
                        ((MainActivity) getActivity()).clickSwitch();
                    }
                }
                break;
            case R.id.rl_taocan:
                startActivity(GoodListActivity.class);
                getActivity().overridePendingTransition(R.anim.slide_in_form_right, R.anim.slide_out_to_left);
                break;
            case R.id.tg_open:
                // The toggle flips itself when tapped, so each early exit resets its checked state
                // by hand.
                if (((MainActivity) getActivity()).checkShare()) {
                    tg_button.setChecked(false);
                    break;
                }
                if (Constants.needLogin) {
                    getActivity().startActivity(new Intent(getContext(), ExplainActivity.class));
                    getActivity().overridePendingTransition(R.anim.slide_in_form_right, R.anim.slide_out_to_left);
                } else {
                    // isOptVPN is raised before switchVPN is called, and the circle then spins
                    // until the host reports the result.
                    MainActivity.isOptVPN = true;
                    mainActivity.switchVPN();
                    VpnRouterService.isfiltOn = false;
                    vpn_circle.setBackgroundResource(R.drawable.wifi_boost_circle);
                    animator.start();
                }
                // Resets the toggle to the last confirmed state, which changes only when the host
                // calls isOpen or isClose.
                tg_button.setChecked(isVpnOpen);
                break;
            case R.id.rl_share:
                share();
                break;
            case R.id.rl_no_ad:
                if (!isVpnOpen) {

                }
                videoListFragment = new VideoListFragment();
                // Added to the back stack under AD, so the back key or the list's close icon
                // removes the overlay.
                getFragmentManager().beginTransaction().add(R.id.ad_container, videoListFragment).addToBackStack("AD").commit();
                break;
        }
    }

    public void share() {
        // Sharing needs external storage write access. Without it the system dialog is shown, and
        // the flow resumes in onRequestPermissionsResult with request code WRITE.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE);
        } else {
            startActivity(new Intent(getActivity(), ShareActivity.class));
        }
    }

    /**
     * 关闭中
     */
    public void isCloseing() {
        stateOfVpn.setText("正在关闭");
        // Sends the same CLOSE broadcast as the side menu's logout.
        getActivity().sendBroadcast(new Intent("com.elvoria.shuju.CLOSE"));
    }

    /**
     * 已经加速
     */
    public void isOpen() {
        isVpnOpen = true;
        stateOfVpn.setText("已开启加速");
        bt_open_vpn.setBackgroundResource(R.drawable.main_open);
        vpn_circle.setBackgroundResource(R.drawable.main_circle);
        animator.cancel();
        VpnRouterService.isfiltOn = false;
        tg_button.setChecked(true);
    }

    /**
     * 关闭加速
     */
    public void isClose() {
        isVpnOpen = false;
        stateOfVpn.setText("广告过滤未开启");
        bt_open_vpn.setBackgroundResource(R.drawable.main_close);
        vpn_circle.setBackgroundResource(R.drawable.main_circle);
        animator.cancel();
        // When isfiltOn is set, the open button art and the disconnect text override the closed
        // look set above.
        if (VpnRouterService.isfiltOn) {
            stateOfVpn.setText(R.string.disconnect);
            bt_open_vpn.setBackgroundResource(R.drawable.main_open);
        }
        tg_button.setChecked(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE:
                // An empty result array, as on a cancelled request, is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ShareUtils shareUtils = new ShareUtils(mainActivity);
                    shareUtils.shareUs();
                } else {
                    Helper.showToast(mainActivity, "请确认授权");
                }
                break;

        }
    }

    /**
     * Host callback that stops the spinner and restores the plain circle. When open, it shows the
     * disconnect text and unchecks the toggle; when closed, it shows the disconnected text and
     * leaves the toggle as it is.
     */
    public void updateSwitch(boolean open) {
        animator.cancel();
        vpn_circle.setImageResource(R.drawable.main_circle);
        if (open) {
            bt_open_vpn.setBackgroundResource(R.drawable.main_open);
            stateOfVpn.setText(R.string.disconnect);
            tg_button.setChecked(false);
        } else {
            bt_open_vpn.setBackgroundResource(R.drawable.main_close);
            stateOfVpn.setText(R.string.disconnected);
        }
    }
}
