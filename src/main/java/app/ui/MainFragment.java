/*
 * Drives the main screen. The round button asks MainActivity to toggle the VPN and spins the
 * circle image until MainActivity reports the outcome through updateVpnState, which stops the spin
 * and sets the button, label and toggle. initViews reads the cached user and stored flags to
 * decide whether the package and speed rows show. onResume resyncs the button with
 * VpnRouterService.isRunning only while login is required. The share row asks for storage write
 * permission first, the no-ad row stacks a VideoListFragment over ad_container, and the menu icon
 * opens MainActivity's drawer.
 */
package app.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.base.BaseFragment;
import com.galdanex.services.VpnRouterService;
import com.galdanex.ui.MainActivity;
import com.elvoria.shuju.AppConfig;
import com.elvoria.shuju.R;
import com.elvoria.shuju.activity.ShareActivity;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.LogUtils;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.utils.ShareUtils;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    private Button vpnButton;
    private ImageView titleBack;
    private TextView stateText, titleText;
    private ToggleButton vpnToggle;
    private VideoListFragment adFragment;
    private ObjectAnimator rotateAnimator;
    private ImageView vpnCircle;
    /**
     * The host activity is cast once in initViews; the cast throws if this fragment is placed in
     * any other activity.
     */
    private MainActivity mainActivity;
    private ACache cache;
    private User user;
    /**
     * Time of the last accepted VPN button tap in milliseconds; it starts at 0, so the first tap
     * always passes the 4 s check.
     */
    private long lastClickTime;
    private View speedLayout, noAdLayout, packageLayout, shareLayout;
    /**
     * Same value as the case 666 checked in onRequestPermissionsResult.
     */
    private final int requestCode = 666;
    /**
     * Static, so it is shared by every instance; this class only reads it, to block new connect
     * taps and to force the toggle state.
     */
    public static boolean vpnConnecting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.mainfragment;
    }

    @Override
    protected void initViews() {
        cache = ACache.get(getActivity());
        mainActivity = (MainActivity) getActivity();
        titleBack = (ImageView) rootView.findViewById(R.id.title_back);
        titleBack.setImageResource(R.drawable.menu);
        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        vpnButton = (Button) rootView.findViewById(R.id.bt_open_vpn);
        vpnCircle = (ImageView) rootView.findViewById(R.id.vpn_circle);
        stateText = (TextView) rootView.findViewById(R.id.tv_state);
        shareLayout = rootView.findViewById(R.id.rl_share);
        packageLayout = rootView.findViewById(R.id.rl_taocan);
        speedLayout = rootView.findViewById(R.id.rl_jiasu);
        noAdLayout = rootView.findViewById(R.id.rl_no_ad);
        vpnToggle = (ToggleButton) rootView.findViewById(R.id.tg_open);
        titleText.setText("");
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleDrawer();
            }
        });

        user = (User) cache.getAsObject("userInfo");
        // The stored need_login value (default true) is copied into AppConfig, then forced to true
        // when no user is cached, so the package row shows only for a cached user whose stored
        // flag is false.
        AppConfig.needLogin= SpUtil.get("need_login",true,getActivity());
        if(user==null){
            AppConfig.needLogin=true;
        }
        packageLayout.setVisibility(AppConfig.needLogin ? View.GONE : View.VISIBLE);
        LogUtils.e("taocan",AppConfig.needLogin+"");
        // The speed row stays hidden unless show_vpn_button was stored as true.
        AppConfig.showVpnButton=SpUtil.get("show_vpn_button",false,getActivity());
        speedLayout.setVisibility(AppConfig.showVpnButton?View.VISIBLE:View.GONE);
        // One full turn every 2000 ms at constant speed, repeated until updateVpnState cancels it;
        // onClick starts it.
        rotateAnimator = ObjectAnimator.ofFloat(vpnCircle, "rotation", 0f, 360f);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(2000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // When login is not required, the button keeps whatever state updateVpnState last set.
        if (AppConfig.needLogin) {
            if (VpnRouterService.isRunning) {
                vpnButton.setBackgroundResource(R.drawable.main_open);
                stateText.setText(R.string.disconnect);
                // The toggle is cleared in both branches.
                vpnToggle.setChecked(false);
            } else {
                vpnButton.setBackgroundResource(R.drawable.main_close);
                stateText.setText(R.string.disconnected);
                vpnToggle.setChecked(false);
            }
        }
    }

    @Override
    protected void initData() {
        vpnButton.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        noAdLayout.setOnClickListener(this);
        packageLayout.setOnClickListener(this);
        vpnToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_open_vpn:
                // ignore repeated taps within 4 seconds
                if (System.currentTimeMillis() - lastClickTime >= 4000) {
                    lastClickTime = System.currentTimeMillis();
                    // A tap made while a connect is in progress still resets the 4 s window but
                    // starts nothing; for example, with taps at 10 000 and 12 000 ms the second is
                    // dropped, and one at 14 000 ms passes.
                    if (!vpnConnecting) {
                        vpnCircle.setImageResource(R.drawable.wifi_boost_circle);
                        rotateAnimator.start();
                        ((MainActivity) getActivity()).toggleVpn();
                    }
                }
                break;
            case R.id.rl_taocan:
                getActivity().overridePendingTransition(R.anim.slide_in_form_right,
                        R.anim.slide_out_to_left);
                break;
            case R.id.tg_open:
                // Reverses the user's flip, so the checked state always follows vpnConnecting.
                vpnToggle.setChecked(vpnConnecting);
                break;
            case R.id.rl_share:
                share();
                break;
            case R.id.rl_no_ad:
                if (!vpnConnecting) {

                }
                // Each tap adds a new VideoListFragment; the back stack entry lets its close icon
                // or Back remove it.
                adFragment = new VideoListFragment();
                getFragmentManager().beginTransaction().add(R.id.ad_container, adFragment).addToBackStack("AD").commit();
                break;
        }
    }

    public void share() {
        // Without storage write permission the system prompt appears and the answer arrives in
        // onRequestPermissionsResult; with the permission, ShareActivity opens directly.
        if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            startActivity(new Intent(getActivity(), ShareActivity.class));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 666:
                // An empty grantResults, which the system delivers when the request is
                // interrupted, is handled like a denial and shows a toast; a grant runs
                // ShareUtils.shareUs.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ShareUtils shareUtil = new ShareUtils(mainActivity);
                    shareUtil.shareUs();
                } else {
                    Helper.showToast(mainActivity, "请确认授权");
                }
                break;
        }
    }

    /**
     * Called with the VPN outcome; true gives the same look onResume uses for a running service,
     * and false leaves the toggle untouched.
     */
    public void updateVpnState(boolean state) {

        rotateAnimator.cancel();
        vpnCircle.setImageResource(R.drawable.main_circle);
        if (state) {
            vpnButton.setBackgroundResource(R.drawable.main_open);
            stateText.setText(R.string.disconnect);
            vpnToggle.setChecked(false);
        } else {
            vpnButton.setBackgroundResource(R.drawable.main_close);
            stateText.setText(R.string.disconnected);
        }
    }
}
