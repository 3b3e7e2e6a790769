/*
 * Hosts the main screen: a drawer holding a side-menu fragment, and a content fragment whose VPN
 * state this activity keeps in sync. The VPN is started by asking the system for consent through
 * VpnService.prepare and then starting VpnRouterService from onActivityResult, and it is stopped
 * by broadcasting the close action that service listens for. StateNotifier events, the static
 * VpnRouterService.isRunning flag and a search for a tun interface with the service's address
 * decide what the fragment shows. init also loads cached user data and an asset, decrypting the
 * password, port and asset content with CryptLib.
 */
package com.galdanex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.ui.MainFragment;
import app.ui.SideMenuFragment;
import base.ActionCallback;
import utils.ChannelUtils;

import com.galdanex.services.VpnRouterService;
import com.elvoria.shuju.R;
import com.elvoria.shuju.activity.ProtectActivity;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.BananaApplication;
import com.elvoria.shuju.service.LiulianService;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.LogUtils;
import com.elvoria.shuju.utils.ScaleUtils;
import com.elvoria.shuju.utils.ScreenUtils;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.utils.StateNotifier;
import com.elvoria.shuju.utils.CryptLib;
import com.elvoria.shuju.view.ConfirmDialog;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;

public class MainActivity extends AppCompatActivity implements StateNotifier.StateListener {


  /**
   * Set in init and read by VpnRouterService.getFilterNums to reach filterCountHandler.
   */
  public static MainActivity instance;
  static {
    // Loaded once when the class is first used, before any native method such as switchFilter can
    // run.
    System.loadLibrary("Banana");
    System.loadLibrary("pdnsd");
    System.loadLibrary("redsocks");
    System.loadLibrary("ss-local");
    System.loadLibrary("ss-tunnel");
    System.loadLibrary("tun2socks");
  }

  private static final String AES_KEY = "YOUR_AES_KEY";

  /**
   * Matched in onRequestPermissionsResult to decide whether to send the update broadcast.
   */
  private final int permissionRequestCode = 666;
  private String apkUrl;
  private Calendar expiryDate;
  private SideMenuFragment leftFragment;
  DrawerLayout drawerLayout;
  FrameLayout leftFrame;
  FrameLayout contentFrame;
  private float drawerOffsetPx;
  /**
   * Reloaded from the first_open_vpn preference in setupFragments; when true, a successful start
   * schedules the whitelist dialog.
   */
  private boolean firstOpenVpn = true;
  private boolean protectDialogShowing;
  private MainFragment vpnFragment;
  float scale;
  private Context appContext;
  private ACache storage;
  private User user;
  private String password;
  private String assetContent;
  private int port;
  private int loginCount;
  private boolean hasShared;
  private int drawerWidth;
  public static boolean dialogShown = false;

  private ConfirmDialog memoryDialog, vpnDialog;

  public StateHandler stateHandler = null;
  /**
   * Id of the thread that ran setupFragments; onStateChanged compares it to decide whether a false
   * state updates the fragment.
   */
  private long uiThreadId = 0;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutRes());
    init();
    setupFragments();
    Helper.WriteConfigBooleanData(this, "need_show_dialog", true);
  }

  protected int getLayoutRes() {
    return R.layout.main;
  }

  @SuppressLint("HandlerLeak")
  public Handler filterCountHandler=new Handler(){
    @Override
    public void handleMessage(Message msg) {
      // filter count notifications from VpnRouterService are currently ignored
      switch (msg.what){
        case 1:
          break;
    }
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler eventHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1015: {
          showWhitelistDialog();
          break;
        }
        case 1012: {
          sendBroadcast(new Intent("com.elvoria.shuju.ACTION_CHECK_TRANS"));
          break;
        }
        // Posted 3000 ms after either dialog is shown, so neither can be dismissed during its
        // first three seconds.
        case 1016: {
          if (memoryDialog != null) {
            memoryDialog.setCloseEnabled(true);
            memoryDialog.setCancelable(true);
          }
          if (vpnDialog != null) {
            vpnDialog.setCloseEnabled(true);
            vpnDialog.setCancelable(true);
          }
          break;
        }
        default:
          break;
      }
    }
  };

  private ActionCallback actionCallback = new ActionCallback() {};

  @Override
  public void onResume() {
    super.onResume();
    // Preferences are reread on every resume, not only at creation.
    loginCount = SpUtil.get("login_count", 0, appContext);
    hasShared = SpUtil.get("has_shared",false,appContext);
    // Only channel 102 shows the VPN tip, and only until its confirm button stores first_360_open
    // as false.
    switch (ChannelUtils.getChannel(this)) {
      case "102": {
        if (SpUtil.get("first_360_open", true, appContext)) {
          showVpnTipDialog();
        }
        break;
      }
    }
    // Skipped while MainFragment.vpnConnecting is set, so resuming mid-connect does not start a
    // second consent flow.
    if (!MainFragment.vpnConnecting) {
      startVpn();
    }
    startService(new Intent(this, LiulianService.class));
    // Queued rather than sent inline, so the broadcast goes out only after onResume returns.
    eventHandler.sendEmptyMessage(1012);
  }

  private void showVpnTipDialog() {
    // Built once and reused; each call shows it, locks cancel and close, then schedules 1016 to
    // unlock them 3000 ms later.
    if (vpnDialog == null) {
      vpnDialog = new ConfirmDialog.ConfirmDialogBuilder(appContext)
              .setTitle("温馨提示")
              .setHideCancel(true)
              .setContent("猎飞将在本地建立一个虚拟的VPN连接，拦截恶意广告是在本地处理，不经过远程服务器。在增加安全性的同时，为用户节省了流量！这是猎飞对用户的忠实承诺，请放心使用！")
              .setEnsureText("知道了")
              .setSize(500, 550)
              .setEnsureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  vpnDialog.dismiss();
                  SpUtil.put("first_360_open", false, appContext);
                }
              })
              .build();
    }
    vpnDialog.show();
    vpnDialog.setCancelable(false);
    vpnDialog.setCloseEnabled(false);
    eventHandler.sendEmptyMessageDelayed(1016, 3000);
  }

  protected void init() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    BananaApplication.addActivity(this);
    View rootView=findViewById(R.id.rl_root);
    scale= ScreenUtils.getRealScale(this);
    // Scales the whole root view tree by the screen's real scale, which is also kept in scale.
    ScaleUtils.scaleViewAndChildren(rootView,scale,0);
    appContext = this;
    // Publishes this activity for VpnRouterService.getFilterNums and registers for StateNotifier
    // changes; onDestroy removes the listener.
    instance = this;
    stateHandler = new StateHandler(this);
    StateNotifier.getInstance().addListener(this);
    if (vpnFragment == null) {
      vpnFragment = new MainFragment();
    }
    if (leftFragment == null) {
      leftFragment = new SideMenuFragment();
    }
    setupFragments();
    setupDrawer();
    // Any failure here, such as no cached userInfo or a failed decrypt, jumps to the catch and
    // leaves the remaining fields at their defaults; e.g. if the port decrypts but the asset is
    // missing, password and port are set while assetContent stays null.
    try {
      storage = ACache.get(this);
      user = (User) storage.getAsObject("userInfo");
      password = CryptLib.aesDecrypt(user.getPasswd(), AES_KEY);
      String portText = CryptLib.aesDecrypt(user.getPort(), AES_KEY);
      // Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0; e.g.
      // "0x1F90" gives 8080.
      port = Integer.decode(portText);
      InputStream in = getAssets().open("liulian");
      // available() is taken as the whole asset size and read is called once; the bytes become a
      // String in the platform default charset before decryption.
      byte[] liulian = new byte[in.available()];
      in.read(liulian);
      in.close();
      String str = new String(liulian);
      assetContent = CryptLib.aesDecrypt(str, AES_KEY);
      LogUtils.e("port" + port);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setupFragments() {
    uiThreadId = Thread.currentThread().getId();
    showFragment(R.id.content_frame, vpnFragment);
    showFragment(R.id.left_frame, leftFragment);
    firstOpenVpn = SpUtil.get("first_open_vpn", true, this);
  }

  private void showFragment(int id, Fragment fragment) {
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    // replace is skipped for a fragment already added, so a second call, as onCreate makes after
    // init, commits an empty transaction.
    if (!fragment.isAdded()) {
      fragmentTransaction.replace(id, fragment);
    }
    fragmentTransaction.commit();
  }

  private void setupDrawer() {
    drawerLayout = (DrawerLayout) findViewById(R.id.rl_root);
    leftFrame = (FrameLayout) findViewById(R.id.left_frame);
    contentFrame = (FrameLayout) findViewById(R.id.content_frame);
    // Measured by hand because layout has not run yet; the measured width later scales the slide
    // offset.
    measureView(leftFrame);
    drawerWidth = leftFrame.getMeasuredWidth();
    // 0xffffff has alpha 0, so the scrim drawn over the content is fully transparent.
    drawerLayout.setScrimColor(0xffffff);
    drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
      @Override
      public void onDrawerOpened(View drawerView) {

      }

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {
        // Moves the content along with the drawer; e.g. a 600 px drawer at offset 0.5 gives
        // scrollX -300, shifting the content 300 px right.
        drawerOffsetPx = drawerWidth * slideOffset;
        contentFrame.setScrollX((int) (-1 * drawerOffsetPx));
      }

      @Override
      public void onDrawerClosed(View drawerView) {

      }

      @Override
      public void onDrawerStateChanged(int newState) {

      }
    });
  }

  private void measureView(View view) {
    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // With a parent spec of 0 (UNSPECIFIED), an explicit width is measured exactly, while
    // match_parent or wrap_content are left unspecified so the view reports its content width.
    int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
    int heightSpec;
    int childHeight = layoutParams.height;
    // A positive height is exact; 0, match_parent or wrap_content fall back to UNSPECIFIED.
    if (childHeight > 0) {
      heightSpec = View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY);
    } else {
      heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
    view.measure(widthSpec, heightSpec);
  }

  public void toggleDrawer() {
    if (drawerLayout.isDrawerOpen(leftFrame)) {
      drawerLayout.closeDrawer(leftFrame);
    } else {
      drawerLayout.openDrawer(leftFrame);
    }
  }

  @Override
  public void onBackPressed() {
    if (drawerLayout.isDrawerOpen(leftFrame)) {
      drawerLayout.closeDrawer(leftFrame);
    } else {
      super.onBackPressed();
    }
  }


  private void startVpn() {
    // When StateNotifier already reports on and the tun interface exists, only the flag and the
    // native filter are switched on; otherwise consent is requested.
    if(StateNotifier.getInstance().isState()&&checkTunInterface()) {
      VpnRouterService.isRunning = true;
      switchFilter(true);
    }else {
      try {
        Intent intent=VpnRouterService.prepare(getApplicationContext());
        // prepare returns null when consent was already granted; the result handler is then called
        // directly with request 0 and RESULT_OK, as if the system dialog had been accepted.
        if(intent!=null){
          startActivityForResult(intent,0);
        }else {
          onActivityResult(0,RESULT_OK,null);
        }
      } catch (Exception e) {
        Helper.showToast(appContext, "开启VPN失败");
        setFragmentVpnState(false);
      }
    }
  }

  private void stopVpn() {
    VpnRouterService.isRunning = false;
    setFragmentVpnState(VpnRouterService.isRunning);
    // The close action is handled by VpnRouterService.CloseReceiver, which closes the tunnel.
    sendBroadcast(new Intent("com.elvoria.shuju.CLOSE"));
  }

  private native void  switchFilter(boolean isOn);

  public boolean checkTunInterface() {
    String intf = "tun";
    try {
      Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
      if (nifs != null)
        for (NetworkInterface nif : Collections.list(nifs))
          if (nif.isUp()&&nif.getInterfaceAddresses().size() != 0&&(nif.getName().contains(intf)||nif.getName().contains("ppp"))&&"26.26.26.26".equals(nif.getInterfaceAddresses().get(0).getAddress().getHostAddress()))
            return true;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  public void toggleVpn() {
    // toggling only works until the built-in expiry date
    expiryDate = Calendar.getInstance();
    expiryDate.set(2017,5,30);
    Calendar current = Calendar.getInstance();
    // Flips the shared flag and posts message 1 with arg1 0 to start or 1 to stop; e.g. a false
    // flag becomes true, giving arg1 0 and a call to startVpn.
    if(!current.after(expiryDate)) {
      VpnRouterService.isRunning = !VpnRouterService.isRunning;
      LogUtils.e("state", VpnRouterService.isRunning+"");
      // The 200 ms delay, together with sendMessageAtTime removing pending messages of the same
      // what, means rapid repeated toggles leave only the last request queued.
      stateHandler.sendMessageDelayed(stateHandler.obtainMessage(1, VpnRouterService.isRunning ? 0 : 1, 0), 200);
    }

  }

  @SuppressLint("HandlerLeak")
  public class StateHandler extends Handler {
    /**
     * Weak so a queued message does not keep the activity alive; once the reference is cleared,
     * messages are dropped.
     */
    private final WeakReference<Context> activityRef;

    StateHandler(Context service) {
      activityRef = new WeakReference<Context>(service);
    }

    @Override
    public void handleMessage(Message msg) {
      MainActivity activity = (MainActivity) activityRef.get();
      if (activity != null) {
        switch (msg.what) {
          case 1: {
            if (msg.arg1 == 0) {
              activity.startVpn();
              // Runs after startVpn whichever branch startVpn took.
              switchFilter(true);
              LogUtils.e("state", "startVpnService");
            } else if (msg.arg1 == 1) {
              activity.stopVpn();
              LogUtils.e("state", "stopVpnService");
            }
            break;
          }
        }
      }
    }

    @Override
    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
      // Every send, delayed or immediate, passes through here, so any queued message with the same
      // what is removed first.
      removeMessages(msg.what);
      return super.sendMessageAtTime(msg, uptimeMillis);
    }
  }

  @Override
  public void onStateChanged(boolean running) {
    // A false state updates the fragment only when it arrives on the thread that ran
    // setupFragments; a missing tun interface updates it from any thread.
    if(!running&&uiThreadId==Thread.currentThread().getId()){
      setFragmentVpnState(false);
    }
    if(!checkTunInterface()){
      setFragmentVpnState(false);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogUtils.e("request=" + requestCode);
    LogUtils.e("result=" + resultCode);
    // Request 1 goes to the superclass; request 0 is the VPN consent started by startVpn.
    if (requestCode == 1) {
      super.onActivityResult(requestCode, resultCode, data);
    } else if (resultCode == RESULT_OK && requestCode == 0) {
      try {
        // State is set true before the service starts, so listeners see it as on; on first open
        // the whitelist dialog follows 1500 ms later.
        StateNotifier.getInstance().setState(true);
        startService(new Intent(this, VpnRouterService.class));
        VpnRouterService.isRunning = true;
        if (firstOpenVpn) {
          eventHandler.sendEmptyMessageDelayed(1015, 1500);
        }
      } catch (Exception e) {
        Helper.showToast(appContext, "开启VPN失败");
        setFragmentVpnState(false);
        VpnRouterService.isRunning = false;
      }
      // Runs after success or failure, showing true only when starting the service did not throw.
      setFragmentVpnState(VpnRouterService.isRunning);
    } else if (resultCode == RESULT_CANCELED && requestCode == 0) {
      setFragmentVpnState(false);
    }
  }

  private void setFragmentVpnState(boolean isRunning) {
    if (vpnFragment != null) {
      vpnFragment.updateVpnState(isRunning);
    }
  }


  @Override
  public void onDestroy() {
    StateNotifier.getInstance().removeListener(this);
    BananaApplication.removeActivity(this);
    super.onDestroy();
  }

  private void showWhitelistDialog() {
    // Does nothing while it is already up or while the VPN tip dialog is showing;
    // protectDialogShowing stays true until the confirm button is pressed, so later 1015 messages
    // are ignored until then.
    if (protectDialogShowing || (vpnDialog != null && vpnDialog.isShowing())) {
      return;
    } else {

      protectDialogShowing = true;
      if (memoryDialog == null) {
        memoryDialog = new ConfirmDialog.ConfirmDialogBuilder(appContext)
                .setTitle("温馨提示")
                .setContent("为保证猎飞的正常运行, 请将猎飞加入内存清理的白名单")
                .setHideCancel(true)
                .setEnsureText("去设置")
                .setEnsureListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    protectDialogShowing = false;
                    startActivity(new Intent(MainActivity.this, ProtectActivity.class));
                    overridePendingTransition(R.anim.slide_in_form_right, R.anim.slide_out_to_left);
                    // Cleared so the next call builds a fresh dialog.
                    memoryDialog = null;
                  }
                })
                .build();
      }
      memoryDialog.show();
      memoryDialog.setCancelable(false);
      memoryDialog.setCloseEnabled(false);
      eventHandler.sendEmptyMessageDelayed(1016, 3000);
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case permissionRequestCode: {
        // Only the first result is checked; on grant, the update broadcast carries the apkUrl
        // field.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          Intent intent = new Intent("com.elvoria.shuju.ACTION_UPDATE");
          intent.putExtra("apkUrl", apkUrl);
          this.sendBroadcast(intent);
          Helper.showToast(appContext, "开始更新，请稍后...");
        } else {
          Helper.showToast(this, "请确认授权,否则无法更新");
        }
      }
    }
  }
}
