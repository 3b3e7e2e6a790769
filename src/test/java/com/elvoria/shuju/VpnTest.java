/*
 * Exercises the VPN switch on MainActivity, reached the way the splash opens it. The tests cover
 * the consent request, VpnRouterService, the CLOSE and revoke paths, the first-open whitelist
 * dialog, the channel tip and the side drawer. The static VpnRouterService.isRunning, the
 * StateNotifier singleton and the config preferences are reset before each test. Helpers answer
 * the consent request, check the switch look, find the started service and click dialog buttons.
 * Robolectric runs nothing on its own, so looper time, services and the drawer animation are all
 * stepped by hand.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.shuju.activity.ProtectActivity;
import com.elvoria.shuju.activity.WelcomeActivity;
import com.elvoria.shuju.utils.SpUtil;
import com.elvoria.shuju.utils.StateNotifier;
import com.galdanex.services.VpnRouterService;
import com.galdanex.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The VPN on the main screen and the drawer, from MainActivity as the splash opens it. */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("config", 0).edit().clear().commit();
        // Both flags are static, so they would otherwise keep one test's state in the next.
        VpnRouterService.isRunning = false;
        StateNotifier.getInstance().setState(false);
    }

    private void open() {
        ShadowActivity splash = shadowOf(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        // 1500 ms of looper time lets the splash start MainActivity, which is then built from the
        // recorded intent.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        splash.getNextStartedActivityForResult();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        main = controller.get();
    }

    private void answerConsent(int result) {
        ShadowActivity.IntentForResult consent = shadowOf(main).getNextStartedActivityForResult();
        // Request code 0 is the consent request MainActivity starts on resume; the result is fed
        // back through receiveResult.
        assertEquals(0, consent.requestCode);
        shadowOf(main).receiveResult(consent.intent, result, null);
    }

    private void assertLook(int background, int text) {
        assertEquals(background, shadowOf(main.findViewById(R.id.bt_open_vpn).getBackground()).getCreatedFromResId());
        assertEquals(main.getString(text), ((TextView) main.findViewById(R.id.tv_state)).getText().toString());
    }

    private Intent vpnServiceStarted() {
        // Drains the started-service queue up to the first VpnRouterService intent, dropping any
        // others; returns null if there is none.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(VpnRouterService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    private Dialog ensure(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView button = (TextView) dialog.findViewById(R.id.btn_ensure);
        assertEquals(text, button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** Host draw passes: Robolectric doesn't draw, so the drawer's settle animation is stepped here. */
    private void settle(DrawerLayout drawer) {
        // 50 steps of 16 ms give the drawer 800 ms to settle.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }

    /** Resume asks consent; OK turns the VPN on with its tunnel; CLOSE stops both; the off state shows. */
    @Test
    public void vpnOpensOnResumeAndStopsOnClose() {
        SpUtil.put("first_open_vpn", false, app);
        open();
        assertLook(R.drawable.main_close, R.string.disconnected);
        answerConsent(Activity.RESULT_OK);
        // OK sets the shared state and the running flag and switches the look to on.
        assertTrue(StateNotifier.getInstance().isState());
        assertTrue(VpnRouterService.isRunning);
        assertLook(R.drawable.main_open, R.string.disconnect);
        Intent start = vpnServiceStarted();
        assertNotNull(start);
        // Robolectric does not run the started service, so it is created from the recorded intent
        // to see CLOSE stop it.
        ServiceController<VpnRouterService> service =
                Robolectric.buildService(VpnRouterService.class, start).create().startCommand(0, 1);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        app.sendBroadcast(new Intent("com.elvoria.shuju.CLOSE"));
        ShadowLooper.idleMainLooper();
        // CLOSE makes the service stop itself and clear isRunning; the shared state and the off
        // look are checked after the service is destroyed.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(VpnRouterService.isRunning);
        service.destroy();
        assertFalse(StateNotifier.getInstance().isState());
        assertLook(R.drawable.main_close, R.string.disconnected);
    }

    /** Consent refused on a later resume shows off; the expired button spins and changes nothing; revoke. */
    @Test
    public void refusedConsentExpiredButtonAndRevoke() {
        SpUtil.put("first_open_vpn", false, app);
        open();
        answerConsent(Activity.RESULT_OK);
        // Pause and resume ask for consent again; until it is answered, the switch keeps its on
        // look.
        controller.pause().resume();
        assertLook(R.drawable.main_open, R.string.disconnect);
        answerConsent(Activity.RESULT_CANCELED);
        assertLook(R.drawable.main_close, R.string.disconnected);

        ShadowLooper.idleMainLooper();
        // Taken before the click so the assertions below can show the click changed none of them.
        boolean running = VpnRouterService.isRunning;
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        ImageView circle = (ImageView) main.findViewById(R.id.vpn_circle);
        main.findViewById(R.id.bt_open_vpn).performClick();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(R.drawable.wifi_boost_circle, shadowOf(circle.getDrawable()).getCreatedFromResId());
        // A second of looper time must leave the circle rotated, so its animation started.
        assertNotEquals(0f, circle.getRotation(), 0f);
        assertEquals(running, VpnRouterService.isRunning);
        // The shared state stays true even though the look shows off.
        assertTrue(StateNotifier.getInstance().isState());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertLook(R.drawable.main_close, R.string.disconnected);

        // Revoking a fresh service clears isRunning and starts MainActivity. Its VPN-disconnect
        // broadcast is the first one after the count taken above.
        Robolectric.buildService(VpnRouterService.class).create().startCommand(0, 1).get().onRevoke();
        assertFalse(VpnRouterService.isRunning);
        Intent last = shadowOf(app).getBroadcastIntents().get(broadcasts);
        assertEquals("com.liangpaishuju.ACTION_VPN_DISCONNECT", last.getAction());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** First VPN open: the whitelist dialog 1.5 s later; "去设置" opens ProtectActivity, which ends the first open. */
    @Test
    public void firstVpnOpenAsksForTheWhitelist() {
        open();
        answerConsent(Activity.RESULT_OK);
        // 1499 ms shows no dialog and 1 ms more shows it, so the whitelist dialog is posted
        // exactly 1500 ms after consent.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Dialog whitelist = ensure("去设置");
        Intent protect = shadowOf(app).getNextStartedActivity();
        assertEquals(ProtectActivity.class.getName(), protect.getComponent().getClassName());
        // Setting up ProtectActivity is what writes first_open_vpn false.
        Robolectric.buildActivity(ProtectActivity.class, protect).setup();
        assertFalse(SpUtil.get("first_open_vpn", true, app));

        open();
        answerConsent(Activity.RESULT_OK);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        // After a second open, the latest dialog is still the first one, so no new whitelist
        // dialog appeared.
        assertSame(whitelist, ShadowDialog.getLatestDialog());
    }

    /** Channel "102" (manifest meta-data UMENG_CHANNEL): the VPN tip shows once and stores first_360_open false. */
    @Test
    public void channel102ShowsTheVpnTipOnce() {
        // The channel is read from the application's meta-data, so it is changed in the package
        // info before open.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "102");
        open();
        Dialog tip = ensure("知道了");
        assertFalse(SpUtil.get("first_360_open", true, app));
        controller.pause().resume();
        // The resume shows no new tip: the latest dialog is still the dismissed one.
        assertSame(tip, ShadowDialog.getLatestDialog());
        assertFalse(tip.isShowing());
    }

    /** The menu icon opens and closes the side menu; back closes an open menu before it leaves. */
    @Test
    public void menuIconTogglesDrawerAndBackClosesItFirst() {
        open();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.rl_root);
        View menu = main.findViewById(R.id.left_frame);
        // title_back is the menu icon that toggles the drawer.
        main.findViewById(R.id.title_back).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(menu));
        main.findViewById(R.id.title_back).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(menu));

        main.findViewById(R.id.title_back).performClick();
        settle(drawer);
        main.onBackPressed();
        settle(drawer);
        // The first back only closes the open drawer; the second, with the drawer closed, finishes
        // the activity.
        assertFalse(drawer.isDrawerOpen(menu));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
