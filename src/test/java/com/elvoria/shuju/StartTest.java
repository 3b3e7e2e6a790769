/*
 * Checks the cold start as the manifest defines it: the launcher class comes from the package's
 * launch intent, and its timed hand-off to MainActivity is stepped on the main looper.
 * MainActivity is then built from the started intent Robolectric recorded, to check both fragment
 * frames.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvoria.shuju.utils.Helper;
import com.elvoria.shuju.utils.SpUtil;
import com.galdanex.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.ui.MainFragment;
import app.ui.SideMenuFragment;

/** The manifest's launcher, its splash, and MainActivity with both fragments. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherCountsTheStartAndOpensMainActivityAfterTheSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeded at 3 so setting up the launcher must raise it to 4.
        SpUtil.put("login_count", 3, app);
        Helper.WriteConfigBooleanData(app, "has_login", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertEquals(4, (int) SpUtil.get("login_count", 0, app));

        // Back during the splash must be ignored, leaving the activity running.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // 1400 ms starts nothing and 100 ms more does, so the hand-off fires after more than 1400
        // ms and at most 1500 ms.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Read with default true, so false means the splash wrote has_login false, not that the
        // key is gone.
        assertFalse(Helper.ReadConfigBooleanData(app, "has_login", true));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MainFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.left_frame) instanceof SideMenuFragment);
    }
}
