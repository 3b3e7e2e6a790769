/*
 * Runs the same check for each of the dialog's three buttons. DialogActivity, started with a
 * content extra while need_show_dialog is true, must show that text in a dialog and clear the
 * flag. It must not open a second dialog after pause and resume, and on the button click it must
 * dismiss the dialog and finish.
 */
package com.elvoria.shuju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elvoria.shuju.activity.DialogActivity;
import com.elvoria.shuju.utils.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** DialogActivity shows its content, once across a pause; every button dismisses and finishes. */
@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Test
    public void showsTheContentAndEachButtonDismissesAndFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        for (int button : new int[]{R.id.iv_close, R.id.btn_cancle, R.id.btn_ensure}) {
            Helper.WriteConfigBooleanData(app, "need_show_dialog", true);
            ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class,
                    new Intent(app, DialogActivity.class).putExtra("content", "流量不足")).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("流量不足", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            assertFalse(Helper.ReadConfigBooleanData(app, "need_show_dialog", true));
            controller.pause().resume();
            // The latest dialog is still the same object, so resuming did not show a second one.
            assertSame(dialog, ShadowDialog.getLatestDialog());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(controller.get().isFinishing());
            controller.pause().stop().destroy();
            // Once the activity is destroyed the flag reads true again, even though it was false
            // while the dialog was up.
            assertTrue(Helper.ReadConfigBooleanData(app, "need_show_dialog", false));
        }
    }
}
