/*
 * Follows sharing from MainActivity's share row. With storage permission granted, the row starts
 * ShareActivity, which shows a popup board of targets. Without it, the row requests the permission
 * and only a grant shows the board. Tests install fake packages, some with a text/plain SEND
 * activity, into Robolectric's package manager, then read the next started intent to see what a
 * target sent. setUp builds a fresh MainActivity and clears started activities, so each read sees
 * only the test's own intents.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import com.elvoria.shuju.activity.ShareActivity;
import com.galdanex.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The share row, its permission, the share board and its targets. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The only permission the share row asks for.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private MainActivity main;
    private ShareActivity page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Grants the permission first so the row starts ShareActivity instead of asking. The page is
     * built from that intent, and idling the looper lets it show its popup, which is then the
     * app's latest popup window. Sets page for later checks.
     */
    private PopupWindow openBoard() {
        shadowOf(app).grantPermissions(STORAGE);
        main.findViewById(R.id.rl_share).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        page = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        assertTrue(board.isShowing());
        return board;
    }

    private void tap(PopupWindow board, int id) {
        board.getContentView().findViewById(id).performClick();
    }

    /**
     * Registers a package. With takesShare it also gets a .Share activity that answers ACTION_SEND
     * of text/plain in the default category, so a share intent aimed at it resolves. Without
     * takesShare, nothing in the package can receive the text.
     */
    private void install(String pkg, boolean takesShare) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (takesShare) {
            ComponentName cn = new ComponentName(pkg, pkg + ".Share");
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataType("text/plain");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        }
    }

    /**
     * The next started intent must be a SEND aimed at that package and carry the app's share_text
     * string.
     */
    private void assertShared(String pkg) {
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(pkg, sent.getPackage());
        assertEquals(app.getString(R.string.share_text), sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareRowWithPermissionHandsTheTextToWeChatAndClosesThePage() throws Exception {
        PopupWindow board = openBoard();
        // The package is installed after the board is already open, so the target looks at
        // installed apps at tap time.
        install("com.tencent.mm", true);
        tap(board, R.id.rl_weixin);
        assertShared("com.tencent.mm");
        assertFalse(board.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutPermissionTheRowAsksAndOnlyAGrantShowsTheBoardOverMain() {
        shadowOf(app).denyPermissions(STORAGE);
        // Three answers in turn: denied, a result with no data, then granted. Only the last one
        // shows a board.
        int[][] answers = {{PackageManager.PERMISSION_DENIED}, null, {PackageManager.PERMISSION_GRANTED}};
        for (int[] answer : answers) {
            main.findViewById(R.id.rl_share).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertArrayEquals(STORAGE, asked.requestedPermissions);
            // Only the low 16 bits are compared with 666, so any bits set above them do not affect
            // the check.
            assertEquals(666, asked.requestCode & 0xffff);
            Intent result = null;
            if (answer != null) {
                result = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, answer);
            }
            // Robolectric's permission request shows up as a started activity, and feeding a
            // result for it back to main delivers the grant or denial.
            shadowOf(main).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, result);
            assertEquals(answer == answers[2], shadowOf(app).getLatestPopupWindow() != null);
        }
        // The denied answer and the missing answer each show the confirm toast. The grant shows
        // none, giving two toasts in total.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("请确认授权", ShadowToast.getTextOfLatestToast());
        PopupWindow board = shadowOf(app).getLatestPopupWindow();
        assertTrue(board.isShowing());
        // The granted board is shown over main itself, and no ShareActivity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Tapping top_view dismisses the board.
        tap(board, R.id.top_view);
        assertFalse(board.isShowing());
    }

    @Test
    public void boardTargetsCheckTheirAppsAndCloseOnResultErrorOrCancel() throws Exception {
        PopupWindow board = openBoard();
        // With nothing installed, each target shows its own install toast and starts nothing. The
        // toast count rises by one per tap.
        int[] targets = {R.id.rl_qq, R.id.rl_qq_zone, R.id.rl_weixin, R.id.rl_weixin_friend};
        String[] toasts = {"请安装QQ客户端！", "请安装QQ客户端！", "请安装微信客户端！", "未安装微信！"};
        for (int i = 0; i < targets.length; i++) {
            tap(board, targets[i]);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(i + 1, ShadowToast.shownToastCount());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once a package with a share activity is installed, its target sends the text and the
        // board closes.
        install("com.sina.weibo", true);
        tap(board, R.id.iv_weibo);
        assertShared("com.sina.weibo");
        install("com.tencent.mobileqq", true);
        tap(board, R.id.rl_qq_zone);
        assertShared("com.tencent.mobileqq");
        assertFalse(board.isShowing());

        board = openBoard();
        // Installed but with no share activity: the tap sends nothing yet still closes the board.
        install("com.tencent.mm", false);
        tap(board, R.id.rl_weixin_friend);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(board.isShowing());

        board = openBoard();
        // rl_qq's package is still installed with a share activity from earlier in this test. Here
        // it sends nothing and only the board closes, after the page was finished.
        page.finish();
        tap(board, R.id.rl_qq);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(board.isShowing());
    }
}
