/*
 * Drives MainActivity's side menu and content panel from a logged-in state seeded in setUp. That
 * state is a cached User and session in ACache, the has_login flag, and reset static flags for
 * login and the VPN service. Helpers find views inside the left and content fragments, take
 * started intents one at a time, and build the next activity from its intent, so a test can follow
 * a tap to the screen it opens. Tests cover the account line, the protect, about, help and
 * settings screens, logout through a confirm dialog, and the no-ad overlay that grids installed
 * video apps.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elvoria.shuju.activity.AboutUsActivity;
import com.elvoria.shuju.activity.HelpCenterActivity;
import com.elvoria.shuju.activity.ProtectActivity;
import com.elvoria.shuju.activity.SettingActivity;
import com.elvoria.shuju.enity.User;
import com.elvoria.shuju.service.LiulianService;
import com.elvoria.shuju.utils.ACache;
import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.SpUtil;
import com.galdanex.services.VpnRouterService;
import com.galdanex.ui.MainActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import app.ui.VideoListFragment;

/** The side menu, its screens, logout and the no-ad overlay, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pm = shadowOf(app.getPackageManager());
        // These are static fields, so the page list and both flags are reset before each test.
        BananaApplication.activities.clear();
        AppConfig.needLogin = false;
        VpnRouterService.isRunning = false;
        // Gson reads the single-quoted JSON into a User. That cached object is what the account
        // line shows.
        ACache.get(app).put("userInfo", new Gson().fromJson("{'email':'a@b.com','port':'p','passwd':'x'}", User.class));
        ACache.get(app).put("PHPSESSID", "abc");
        Helper.WriteConfigBooleanData(app, "has_login", true);
    }

    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Drops any activity started while main was built, so later reads see only what a tap
        // starts.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private View side(MainActivity main, int id) {
        // Side-menu views live in the fragment placed in left_frame, not in the activity's own
        // layout.
        return main.getSupportFragmentManager().findFragmentById(R.id.left_frame).getView().findViewById(id);
    }

    private <T extends Activity> T open(Class<T> cls) {
        // Asserts the next started intent targets cls, then builds that activity from the same
        // intent so it gets the same extras.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Returns null when nothing was started, which tests use to show a tap opened nothing.
     */
    private String startedClass() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * With launcher set, the package also gets a .Main activity with a MAIN/LAUNCHER filter, so a
     * launch intent for it resolves. Without it, the app is installed but has nothing to launch.
     */
    private void install(String pkg, boolean launcher) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        if (launcher) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(cn);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(cn, filter);
        }
    }

    /**
     * RecyclerView creates its rows only on layout, so the list is measured and laid out at a
     * fixed 720 by 1280 before its children are read.
     */
    private RecyclerView laidOut(View root, int id) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Joins the app_name of each laid-out row, with a space after every label, including the last.
     */
    private String labels(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            all.append(text(list.getChildAt(i).findViewById(R.id.app_name))).append(' ');
        }
        return all.toString();
    }

    private void openOverlay(MainActivity main) {
        main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.rl_no_ad).performClick();
        // The overlay comes from a fragment transaction, which only runs once the main looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountLineShowsTheCachedUserAndRowsOpenTheirScreens() {
        MainActivity main = openMain();
        assertEquals("账户：a@b.com", text(side(main, R.id.tv_account)));
        side(main, R.id.rl_protect).performClick();
        assertEquals(ProtectActivity.class.getName(), startedClass());
        side(main, R.id.rl_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), startedClass());
    }

    @Test
    public void accountLineKeepsTheLayoutTextWithoutLoginOrUser() {
        String notLoggedIn = app.getString(R.string.account_not_login);
        Helper.WriteConfigBooleanData(app, "has_login", false);
        // With has_login false, or with userInfo replaced by a string so no User can be read, the
        // line keeps the layout's not-logged-in text.
        assertEquals(notLoggedIn, text(side(openMain(), R.id.tv_account)));
        Helper.WriteConfigBooleanData(app, "has_login", true);
        ACache.get(app).put("userInfo", "");
        assertEquals(notLoggedIn, text(side(openMain(), R.id.tv_account)));
    }

    @Test
    public void protectListsInstalledVendorAppsAndOpensTheirScreens() throws Exception {
        // Of the four packages, only com.other.app is launchable, and it is the one left out of
        // the list asserted below.
        install("com.oppo.safe", false);
        install("com.other.app", true);
        install("com.huawei.systemmanager", false);
        install("com.miui.powerkeeper", false);
        // Registers two screens the rows can open: a protect screen inside the huawei package, and
        // the settings app's application list.
        pm.addActivityIfNotPresent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        pm.addActivityIfNotPresent(new ComponentName("com.android.settings", "com.android.settings.applications.ManageApplications"));
        side(openMain(), R.id.rl_protect).performClick();
        ProtectActivity protect = open(ProtectActivity.class);
        // Opening the protect screen also sets first_open_vpn to false.
        assertFalse(SpUtil.get("first_open_vpn", true, app));
        assertEquals(View.INVISIBLE, protect.findViewById(R.id.ll_default).getVisibility());
        RecyclerView list = laidOut(protect.getWindow().getDecorView(), R.id.protect_list);
        assertEquals("com.oppo.safe com.huawei.systemmanager com.miui.powerkeeper ", labels(list));

        // The first row opens the application list, the second opens its package's own protect
        // screen, and the third, with no screen registered, starts nothing.
        list.getChildAt(0).findViewById(R.id.ib_button).performClick();
        assertEquals("com.android.settings.applications.ManageApplications", startedClass());
        list.getChildAt(1).findViewById(R.id.ib_button).performClick();
        assertEquals("com.huawei.systemmanager.optimize.process.ProtectActivity", startedClass());
        list.getChildAt(2).findViewById(R.id.ib_button).performClick();
        assertNull(startedClass());
    }

    @Test
    public void aboutHelpAndSettingsShowTheirPages() {
        side(openMain(), R.id.rl_about).performClick();
        AboutUsActivity about = open(AboutUsActivity.class);
        assertEquals("关于我们", text(about.findViewById(R.id.title_tv)));
        assertEquals("版本号 1.0", text(about.findViewById(R.id.tv_version)));
        about.findViewById(R.id.title_back).performClick();
        assertTrue(about.isFinishing());

        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
        assertEquals("帮助中心", text(help.findViewById(R.id.title_tv)));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("设置", text(setting.findViewById(R.id.title_tv)));
        setting.findViewById(R.id.rl_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), startedClass());
        setting.findViewById(R.id.title_back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void exitAsksOnceThenLogsOutStopsTheTunnelAndClosesEveryPage() {
        // A started VpnRouterService and a second open page are set up first, so logout can be
        // seen stopping the one and finishing the other.
        ServiceController<VpnRouterService> vpn = Robolectric.buildService(VpnRouterService.class).create().startCommand(0, 1);
        VpnRouterService.isRunning = true;
        MainActivity main = openMain();
        side(main, R.id.rl_protect).performClick();
        ProtectActivity protect = open(ProtectActivity.class);

        // Cancel only hides the dialog; the login flag and the main page are untouched.
        side(main, R.id.rl_exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(Helper.ReadConfigBooleanData(app, "has_login", false));
        assertFalse(main.isFinishing());

        side(main, R.id.rl_exit).performClick();
        // The second tap shows the same dialog instance again instead of a new one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        View ensure = dialog.findViewById(R.id.btn_ensure);
        assertEquals("确定", text(ensure));
        ensure.performClick();
        // Idling runs anything the confirm click queued on the main looper before the results are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(LiulianService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(SpUtil.get("need_login", false, app));
        assertFalse(Helper.ReadConfigBooleanData(app, "has_login", true));
        assertTrue(AppConfig.needLogin);
        // The session file is left in place but with zero length, while the user entry no longer
        // reads as an object.
        assertEquals(0, new File(app.getCacheDir(), "ACache/PHPSESSID").length());
        assertNull(ACache.get(app).getAsObject("userInfo"));
        assertFalse(VpnRouterService.isRunning);
        assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
        assertTrue(main.isFinishing());
        // Every open page finishes, not only main.
        assertTrue(protect.isFinishing());
    }

    @Test
    public void noAdOverlayGridsInstalledVideoAppsLaunchesThemAndCloses() throws Exception {
        // Registers three launchable video packages, one of which is not in the listed set, and
        // one package installed without a launcher entry.
        install("com.youku.phone", true);
        install("com.other.video", true);
        install("com.tencent.qqlive", true);
        install("tv.danmaku.bili", false);
        MainActivity main = openMain();
        openOverlay(main);
        FragmentManager fm = main.getSupportFragmentManager();
        VideoListFragment overlay = (VideoListFragment) fm.findFragmentById(R.id.ad_container);
        // The overlay is pushed on the back stack under the name AD, and closing it must pop that
        // entry.
        assertEquals("AD", fm.getBackStackEntryAt(0).getName());
        RecyclerView grid = laidOut(overlay.getView(), R.id.gv_video);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Four columns. The unlisted package is left out, while the package without a launcher
        // entry is still shown.
        assertEquals("com.youku.phone com.tencent.qqlive tv.danmaku.bili ", labels(grid));

        // Tapping a launchable app starts its .Main activity. Tapping the one with no launcher
        // activity starts nothing.
        grid.getChildAt(1).performClick();
        assertEquals("com.tencent.qqlive.Main", startedClass());
        grid.getChildAt(2).performClick();
        assertNull(startedClass());

        overlay.getView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fm.findFragmentById(R.id.ad_container));
        assertEquals(0, fm.getBackStackEntryCount());
    }

    @Test
    public void emptyViewsShowWhenNoListedAppIsInstalled() {
        // With no listed app installed, both the overlay and the protect screen show their default
        // view and hide their list.
        MainActivity main = openMain();
        openOverlay(main);
        View overlay = main.getSupportFragmentManager().findFragmentById(R.id.ad_container).getView();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.ll_default).getVisibility());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.rl_video).getVisibility());
        ProtectActivity protect = Robolectric.buildActivity(ProtectActivity.class).setup().get();
        assertEquals(View.VISIBLE, protect.findViewById(R.id.ll_default).getVisibility());
        assertEquals(View.INVISIBLE, protect.findViewById(R.id.protect_list).getVisibility());
    }
}
