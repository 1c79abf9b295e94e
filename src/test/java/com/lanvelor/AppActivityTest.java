/*
 * Drives the game activity under Robolectric through start, permission results, version checks,
 * rotation and its lifecycle, and checks each effect through shadows and the log tags that Game
 * reads. Each test builds its own controller in game, and destroy tears it down afterwards. Tests
 * that destroy the activity themselves set the field to null so it is not destroyed twice. A
 * process exit is caught by Game.exits instead of ending the run, so an OK button that ends the
 * game shows up as a true result.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;

import com.lanvelor.userSdk.MonitorPowerSignal;
import com.quicksdk.Sdk;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * The battery broadcast action, used to ask whether the activity has a receiver registered for
     * it, both after start and after destroy.
     */
    private static final Intent BATTERY = new Intent(Intent.ACTION_BATTERY_CHANGED);
    private ActivityController<AppActivity> game;

    /**
     * Runs after every test, and is skipped when the test already destroyed the activity and
     * cleared the field.
     */
    @After
    public void destroy() {
        if (game != null) {
            game.destroy();
        }
    }

    /**
     * Checks the latest alert's title and message, then clicks OK under Game.exits and reports
     * whether that click asked to end the process.
     */
    private static boolean okEndsTheGame(String title, String message) {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle().toString());
        assertEquals(message, shadowOf(alert).getMessage().toString());
        return Game.exits(() -> Game.click(alert, DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void startWiresTheSdksMonitorsAndEngineView() {
        // startGame grants the permissions first, so the SDK init runs during setup.
        game = Game.startGame();
        AppActivity activity = game.get();

        // The log tags confirm the user SDK init and the speech recogniser init with code 0.
        assertTrue(Game.messages("testsnsy").contains("initsdkSuccess"));
        assertTrue(Game.messages("XunFeiSdk").contains("SpeechRecognizer init() code = 0"));
        assertTrue(shadowOf(Game.app()).hasReceiverForIntent(BATTERY));
        assertTrue(shadowOf(activity.getSystemService(TelephonyManager.class)).getListener() != null);
        // The decor view must carry exactly these three flags combined: hidden bars with sticky
        // immersive mode and nothing else.
        int bars = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(bars, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertTrue(shadowOf(activity.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        // -1 is returned only when the setting is absent, so expecting 0 shows that the activity
        // wrote it.
        assertEquals(0, Settings.System.getInt(activity.getContentResolver(), Settings.System.LOCK_PATTERN_ENABLED, -1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's GL view must be the first child of the content frame, and the helper must
        // hold this same activity.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(Cocos2dxHelper.getActivity() == activity);
    }

    @Test
    public void initFailureShowsAnAlertWhoseOkEndsTheGame() {
        // Arms the SDK to fail its next init with this message, which must reach the alert body
        // unchanged.
        Sdk.getInstance().failNextInit("bad product key");
        game = Game.startGame();

        assertTrue(okEndsTheGame("Notice", "bad product key"));
    }

    @Test
    public void newVersionWipesTheWritablePathAndTheSameVersionKeepsIt() throws Exception {
        File saved = new File(Game.app().getFilesDir(), "scripts/main.luac");
        // On the first pass no versionCode is stored, so start wipes the files directory and the
        // planted file is gone. On the second pass versionCode 1 is stored, so the file survives.
        // The file is recreated before each pass.
        for (boolean wiped : new boolean[]{true, false}) {
            saved.getParentFile().mkdirs();
            saved.createNewFile();

            game = Game.startGame();

            assertEquals(!wiped, saved.exists());
            assertEquals(1, Game.app().getSharedPreferences("lanvelorSetting", Context.MODE_PRIVATE).getInt("versionCode", 0));
            // Destroyed here so the next pass starts a fresh activity; the field is cleared after
            // the loop so @After does nothing.
            game.destroy();
        }
        game = null;
    }

    @Test
    public void rotationFollowsAutoRotateAndTellsTheScriptsOnceLuaStarted() {
        SensorManager sensors = Game.app().getSystemService(SensorManager.class);
        // Without an accelerometer the orientation listener could not register, and the check
        // below expects exactly one sensor listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ContentResolver resolver = Game.app().getContentResolver();
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        // Clears the flag so the first rounds run as if Lua had not started, and nothing is sent
        // to the scripts.
        ReflectionHelpers.setStaticField(UtilSdk.class, "bLuaInit", false);
        game = Game.startGame();
        AppActivity activity = game.get();
        OrientationEventListener detector = ReflectionHelpers.getField(activity, "mOrientationDetector");
        assertEquals(1, shadowOf(sensors).getListeners().size());

        // Each pair is an angle fed to the detector and the requested orientation expected after
        // it; 8 is SCREEN_ORIENTATION_REVERSE_LANDSCAPE and 0 is SCREEN_ORIENTATION_LANDSCAPE.
        // Angle -1 is OrientationEventListener.ORIENTATION_UNKNOWN and leaves the orientation as
        // it was. 46 gives reverse landscape, while 314 and 315 give landscape, which pins the
        // edges of the ranges.
        int[][] turns = {{90, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE}, {135, 8}, {200, 8}, {-1, 8},
                {270, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE}, {315, 0}, {46, 8}, {314, 0}};
        for (int[] turn : turns) {
            detector.onOrientationChanged(turn[0]);
            assertEquals("angle " + turn[0], turn[1], activity.getRequestedOrientation());
        }
        assertTrue(Game.lua().isEmpty());
        // With auto-rotate off, 90 degrees no longer flips the screen, and the orientation is
        // forced to plain landscape.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        detector.onOrientationChanged(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        // getDeviceInfo marks Lua as started, so the next turn is also reported to the scripts,
        // exactly once.
        UtilSdk.getDeviceInfo();
        detector.onOrientationChanged(90);
        assertEquals(List.of("global onOrientationChanged: 3"), Game.lua());
        // Pausing must unregister the sensor listener.
        game.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void lifecycleReachesTheSdkWithWakeLockSignalAndBattery() {
        game = Game.startGame();
        AppActivity activity = game.get();
        // The wake lock is taken during start and must be released on pause.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        game.pause();
        assertFalse(lock.isHeld());
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // Reset to 0 so the next reading shows whether the signal listener is active; while
        // paused, the reading must not reach it.
        MonitorPowerSignal.signalStrength = 0;
        shadowOf(phone).setSignalStrength(Signals.gsm(-61));
        assertEquals(0, MonitorPowerSignal.signalStrength);
        game.stop().restart().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(phone).setSignalStrength(Signals.gsm(-61));
        // 26 matches the GSM level in ASU for -61 dBm: (-61 + 113) / 2 = 26.
        assertEquals(26, MonitorPowerSignal.signalStrength);
        activity.onActivityResult(7, 1, null);
        game.newIntent(new Intent("com.lanvelor.PUSH"));
        // Destroyed here so the QuickSDK log is complete before the check; clearing the field
        // keeps @After from destroying again.
        game.pause().stop().destroy();
        game = null;

        // The SDK sees the landscape setting and init, then each lifecycle call in order,
        // including the activity result and the new intent's action.
        assertEquals(List.of("landscape true", "onCreate", "init YOUR_PRODUCT_CODE", "onStart", "onResume", "onPause",
                "onStop", "onRestart", "onStart", "onResume", "onActivityResult 7 1", "onNewIntent com.lanvelor.PUSH",
                "onPause", "onStop", "onDestroy"), Game.messages("QuickSDK"));
        // After destroy the battery receiver must be unregistered.
        assertFalse(shadowOf(Game.app()).hasReceiverForIntent(BATTERY));
    }

    @Test
    public void permissionResultInitialisesTheSdkOrOffersOnlyExit() {
        // Built without granting permissions, so the SDK init waits for the permission result.
        game = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = game.get();
        assertFalse(Game.messages("QuickSDK").contains("init YOUR_PRODUCT_CODE"));

        // A grant triggers init; a later denial shows the notice whose OK ends the game.
        activity.onRequestPermissionsResult(20190929, Game.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Game.messages("QuickSDK").contains("init YOUR_PRODUCT_CODE"));
        activity.onRequestPermissionsResult(20190929, Game.PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(okEndsTheGame("Notice", "初始化失败，请重新打开游戏"));
    }
}
