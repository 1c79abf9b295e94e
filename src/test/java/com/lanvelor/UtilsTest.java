/*
 * Checks Utils.showAlert with and without a click listener, and Utils.loadBitmap on a test asset
 * and on a missing one. Alerts are read through ShadowAlertDialog, and Game.click runs the
 * button's listener on the main looper.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Asserts that the positive button is labelled OK, clicks it and returns the dialog for
     * further checks.
     */
    private static AlertDialog clickOk() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        Game.click(alert, DialogInterface.BUTTON_POSITIVE);
        return alert;
    }

    @Test
    public void showAlertShowsTitleMessageAndOkThatRunsTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        Utils.showAlert(activity, "公告", "服务器维护中");
        assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("服务器维护中", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Without a listener, OK simply dismisses the alert.
        assertFalse(clickOk().isShowing());

        AtomicInteger clicks = new AtomicInteger();
        Utils.showAlert(activity, "Notice", "重新连接", (dialog, which) -> clicks.incrementAndGet());
        assertEquals("重新连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickOk();
        // The listener given to showAlert ran exactly once for the single OK click.
        assertEquals(1, clicks.get());
    }

    @Test
    public void loadBitmapDecodesAnAssetOrGivesNull() {
        Bitmap bitmap = Utils.loadBitmap(Game.app(), "red.png");

        assertEquals(2, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
        // A missing asset gives null rather than an exception.
        assertNull(Utils.loadBitmap(Game.app(), "missing.png"));
    }
}
