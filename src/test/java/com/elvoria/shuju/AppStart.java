/*
 * Boots the app the way a user would: an ApiServer serving stubs/server-data.json, the activity
 * the manifest marks as launcher, a looper advanced past the splash delay, then MainActivity. It
 * prints each step and the visible views of every fragment. It asserts nothing, so a problem shows
 * only as an exception.
 */
package com.elvoria.shuju;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdanex.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

/**
 * Starts the app under Robolectric (the README's start command, not a test of the suite): the server stand-in on
 * this machine with stubs/server-data.json, the manifest's launcher, 1.5 s of splash, then MainActivity, and
 * prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(new File("stubs/server-data.json"));
        // The port returned by start(0) goes into the api.url system property, set before any
        // activity is built.
        System.setProperty("api.url", "http://127.0.0.1:" + server.start(0) + "/");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs main-looper tasks due within the next 1500 ms, which lets the splash's delayed
        // start of the next screen fire.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("after the splash (finished " + splash.isFinishing() + "): " + next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            System.out.println("fragment " + fragment.getClass().getName() + ":");
            print(fragment.getView(), "  ");
        }
        // Any activity started while MainActivity was set up, or none.
        Intent pending = shadowOf(app).getNextStartedActivity();
        System.out.println("next screen asked for: " + (pending == null ? "none" : pending));
        server.stop();
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level. A view that is not
     * VISIBLE is skipped with its whole subtree. A line is printed only for a view with an id or
     * TextView text, e.g. TextView title_tv "...", while unnamed containers print nothing but are
     * still recursed into.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
