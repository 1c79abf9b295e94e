/*
 * Launches the splash activity from the manifest's launch intent and follows the consent flow: the
 * protocol dialog, its agreement links, refusal, stored consent and the permission request.
 * Consent is kept under protocol_isAgree in the "user" preferences. When consent is stored the
 * dialog is skipped. Once the permissions are also granted, the splash starts the game activity
 * and finishes itself.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvelor.sdk.view.AgreementView;
import com.lanvelor.sdk.view.ProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The next started activity must be the game activity, and the splash must be finishing.
     */
    private static void assertStartsGame(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * commit writes synchronously, so the stored consent is in place before the launch reads it.
     */
    private static void storeConsent() {
        Game.app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putBoolean("protocol_isAgree", true).commit();
    }

    @Test
    public void firstLaunchShowsConsentThatBackCannotDismiss() {
        Game.launch();

        assertTrue(Game.app() instanceof GameApplication);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        // Back must not dismiss the consent dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void agreeStoresConsentAndStartsGame() {
        // Permissions are granted so that, after agreeing, the splash goes straight to the game
        // instead of requesting them.
        Game.grantPermissions();
        SplashActivity splash = Game.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        Game.view(splash, dialog, "txtAgree").performClick();

        assertFalse(dialog.isShowing());
        assertTrue(splash.getSharedPreferences("user", Context.MODE_PRIVATE).getBoolean("protocol_isAgree", false));
        assertStartsGame(splash);
    }

    @Test
    public void linksOpenTheirAgreementAndCloseClosesIt() {
        SplashActivity splash = Game.launch().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        // Each row holds a link's view id, the agreement title it must open and a phrase its text
        // must contain.
        String[][] links = {{"txtUseProtocol", "用户协议", "妥善保管自己的账号"}, {"txtPrivacyPolicy", "隐私政策", "不会出售给他人"}};
        for (String[] link : links) {
            Game.view(splash, consent, link[0]).performClick();

            Dialog agreement = ShadowDialog.getLatestDialog();
            assertTrue(agreement instanceof AgreementView);
            assertEquals(link[1], Game.<TextView>view(splash, agreement, "txtAgreementTitle").getText().toString());
            assertTrue(Game.<TextView>view(splash, agreement, "txtAgreementContent").getText().toString().contains(link[2]));
            ScrollView scroller = Game.view(splash, agreement, "agreementScroller");
            // Scrolled away so the close check can see the scroll reset to the top.
            scroller.scrollTo(0, 50);
            Game.view(splash, agreement, "txtAgreementClose").performClick();
            assertFalse(agreement.isShowing());
            assertEquals(0, scroller.getScrollY());
        }
        // Closing an agreement returns to the consent dialog, which stays showing.
        assertTrue(consent.isShowing());
    }

    @Test
    public void infoShareRunsItsCallback() {
        SplashActivity splash = Game.launch().get();
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        boolean[] ran = {false};
        // Only the last callback is set, and the info-share link must run it.
        dialog.setAgreeCallback(null, null, null, null, null, () -> ran[0] = true);

        Game.view(splash, dialog, "txtInfoShare").performClick();

        assertTrue(ran[0]);
    }

    @Test
    public void refuseEndsTheProcess() {
        SplashActivity splash = Game.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Refusing consent asks to end the process, which Game.exits catches.
        assertTrue(Game.exits(() -> Game.view(splash, dialog, "txtRefuse").performClick()));
    }

    @Test
    public void storedConsentSkipsTheDialog() {
        storeConsent();
        Game.grantPermissions();

        SplashActivity splash = Game.launch().get();

        // No dialog was shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertStartsGame(splash);
    }

    @Test
    public void missingPermissionsAreRequestedAndAGrantStartsTheGame() {
        storeConsent();
        SplashActivity splash = Game.launch().get();

        // The splash requests four permissions and waits for the result without finishing.
        assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(splash.isFinishing());
        splash.onRequestPermissionsResult(20190929, Game.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStartsGame(splash);
    }

    @Test
    public void deniedPermissionEndsTheProcess() {
        storeConsent();
        SplashActivity splash = Game.launch().get();

        // A denied permission asks to end the process.
        assertTrue(Game.exits(() -> splash.onRequestPermissionsResult(20190929, Game.PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED})));
    }
}
