/*
 * Drives LiulianService with broadcasts and reads what it does from Robolectric's records. A
 * logged-in user's traffic check may start DialogActivity with a content text. An update broadcast
 * downloads a file from the test server under notification 1, with progress. Messages and a VPN
 * drop become toasts. Each case logs in and restarts the service so that one instance holds the
 * receivers.
 */
package com.elvoria.shuju;

import static com.elvoria.shuju.TrafficTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Environment;
import android.os.Looper;

import com.elvoria.shuju.activity.DialogActivity;
import com.elvoria.shuju.api.Api;
import com.elvoria.shuju.service.LiulianService;
import com.elvoria.shuju.utils.Helper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** LiulianService's traffic dialogs, update download and toasts. */
@RunWith(RobolectricTestRunner.class)
public class TrafficWatchTest {
    @Rule
    public TestServer server = new TestServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LiulianService> service;

    @After
    public void stopService() {
        service.destroy();
    }

    private void startService(String email) throws Exception {
        TrafficTest.login(app, email);
        if (service != null) {
            service.destroy();
        }
        // The old instance is destroyed first so its receivers no longer answer; Robolectric runs
        // no service by itself, so create and one start command are driven here.
        service = Robolectric.buildService(LiulianService.class).create().startCommand(0, 1);
    }

    private String dialog(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
        // The answer is unused: this round trip through Api is only waited on before the started
        // activity is read.
        TrafficTest.answer(cb -> Api.getInstance().getArticleList(app, 0, 0, 0, cb));
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("content");
    }

    private String check(String email, String action) throws Exception {
        startService(email);
        // Set before every check because a shown dialog clears it, which the repeated checks below
        // rely on.
        Helper.WriteConfigBooleanData(app, "need_show_dialog", true);
        return dialog(action);
    }

    @Test
    public void trafficCheckOpensTheRightDialogOnceWhenWanted() throws Exception {
        long soon = System.currentTimeMillis() / 1000 + 3 * 3600;
        server.start("{'users':[" + user("old@b.cn", "1", "0", "0", "0", "1", "1000000000") + ","
                + user("soon@b.cn", "2", "0", "0", "0", "1", String.valueOf(soon)) + ","
                + user("over@b.cn", "3", "3000", "3000", "5000", "1", "") + ","
                + user("low@b.cn", "4", "0", "1000", "4000000", "1", "") + ","
                + user("none@b.cn", "5", "0", "0", "0", "1", "") + "]}");
        final String trans = "com.elvoria.shuju.ACTION_CHECK_TRANS";
        // end_time 1000000000 seconds is long past, so pay success gives the no-time text.
        assertEquals(app.getString(R.string.no_time), check("old@b.cn", "com.elvoria.shuju.ACTION_PAY_SUCCESS"));
        // The flag is not set again, so the same check opens nothing.
        assertNull(dialog(trans));
        // Cleared so the list below starts with this check's own broadcast at index 0.
        shadowOf(app).clearBroadcastIntents();
        assertEquals(app.getString(R.string.no_transfer), check("over@b.cn", trans));
        assertEquals("com.elvoria.shuju.CLOSE", shadowOf(app).getBroadcastIntents().get(1).getAction());
        assertEquals(app.getString(R.string.time_not_en), check("soon@b.cn", trans));
        Helper.WriteConfigBooleanData(app, "need_show_dialog", true);
        assertNull(dialog(trans));
        assertEquals(app.getString(R.string.transfer_not_en), check("low@b.cn", trans));
        assertEquals("您还没有购买流量，请购买", check("none@b.cn", trans));
    }

    private Notification awaitNotification(String text, List<Integer> progress) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // One main-looper task runs at a time, not an idle of all tasks, so each notification
            // update between tasks can be sampled.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                Notification n = shadowOf(manager).getNotification(1);
                if (n != null && text.equals(shadowOf(n).getContentText())) {
                    return n;
                }
                // The progress of notification 1 after each task, or -1 while none exists, is kept
                // for the check on 100.
                progress.add(n == null ? -1 : n.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no notification " + text);
    }

    @Test
    public void updateDownloadsWithProgressOrFails() throws Exception {
        server.start("{'users':[" + user("a@b.cn", "1", "0", "0", "0", "1", "") + "],'files':{'u.apk':'APK'}}");
        startService("a@b.cn");
        // The server's files map is served under files/, so u.apk answers APK and no.apk does not
        // exist.
        String files = System.getProperty("api.url") + "files/";
        List<Integer> progress = new ArrayList<Integer>();
        app.sendBroadcast(new Intent("com.elvoria.shuju.ACTION_UPDATE").putExtra("apkUrl", files + "u.apk"));
        Notification done = awaitNotification("下载完成,点击安装", progress);
        assertTrue(progress.toString(), progress.contains(100));
        // The file is saved as liulian.apk in external storage, and the finished notification
        // opens it by file URI.
        File apk = new File(Environment.getExternalStorageDirectory(), "liulian.apk");
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals("file://" + apk.getAbsolutePath(), shadowOf(done.contentIntent).getSavedIntent().getDataString());
        app.sendBroadcast(new Intent("com.elvoria.shuju.ACTION_UPDATE").putExtra("apkUrl", files + "no.apk"));
        awaitNotification("下载失败", progress);
    }

    @Test
    public void messageAndVpnDisconnectAreToasted() throws Exception {
        server.start("{'users':[" + user("a@b.cn", "1", "0", "0", "0", "1", "") + "]}");
        startService("a@b.cn");
        // The toast from the static sendMessage shows only once the main looper runs.
        LiulianService.sendMessage("hello");
        ShadowLooper.idleMainLooper();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent("com.liangpaishuju.ACTION_VPN_DISCONNECT"));
        ShadowLooper.idleMainLooper();
        assertEquals("检测到VPN断开，正在重新建立连接...", ShadowToast.getTextOfLatestToast());
        // only senders holding the app's own signature permission reach the receiver (the update among them)
        String permission = "com.elvoria.shuju.permission.BROADCAST";
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
        int guarded = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.getIntentFilter().hasAction("com.elvoria.shuju.ACTION_UPDATE")) {
                assertEquals(permission, receiver.broadcastPermission);
                guarded++;
            }
        }
        // The count makes sure a receiver for the update action exists at all, not just that every
        // one found is guarded.
        assertEquals(1, guarded);
    }
}
