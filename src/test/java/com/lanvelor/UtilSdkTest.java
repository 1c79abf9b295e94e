/*
 * Checks the static UtilSdk helpers that the scripts call, each against a started game activity
 * whose system services are set through Robolectric shadows. start runs before each test because
 * the helpers read the running activity's services, and destroy ends the activity afterwards.
 * connect and wifi set the active network and the Wi-Fi connection info that the helpers read.
 * ShadowProcessMemory supplies the per-process memory reports.
 */
package com.lanvelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilSdkTest {
    private ActivityController<AppActivity> game;
    private AppActivity activity;

    @Before
    public void start() {
        game = Game.startGame();
        activity = game.get();
    }

    @After
    public void destroy() {
        game.destroy();
    }

    /**
     * A null state removes the active network altogether, which gives the no-network case.
     */
    private void connect(int type, NetworkInfo.State state) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                state == null ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    /**
     * Sets the MAC, BSSID and RSSI on a fresh WifiInfo and makes it the manager's connection info.
     */
    private void wifi(String mac, String bssid, int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress(mac);
        shadowOf(info).setBSSID(bssid);
        shadowOf(info).setRssi(rssi);
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @Test
    public void deviceInfoDescribesTheDeviceAndMarksLuaStarted() throws Exception {
        // A non-empty ANDROID_ID takes precedence as deviceId.
        wifi("02:00:00:00:00:00", null, 0);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        JSONObject info = new JSONObject(UtilSdk.getDeviceInfo());

        // Building the device info also marks Lua as started.
        assertTrue(UtilSdk.isLuaInit());
        assertEquals("a1b2c3", info.getString("deviceId"));
        assertEquals(Build.VERSION.RELEASE, info.getString("versionRelease"));
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals(1, info.getInt("versionCode"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals(1, info.getInt("isShowOtherInfo"));
        wifi("3c:5a:b4:01:02:03", null, 0);
        // With ANDROID_ID empty, deviceId falls back to the Wi-Fi MAC address.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals("3c:5a:b4:01:02:03", new JSONObject(UtilSdk.getDeviceInfo()).getString("deviceId"));
    }

    @Test
    public void setClipboardPutsTheText() {
        UtilSdk.setClipboard("邀请码 8848");

        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("邀请码 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        UtilSdk.openUrl("https://example.com/notice");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/notice"), intent.getData());
    }

    /** The device's memory report per process, which Robolectric does not give. */
    @Implements(ActivityManager.class)
    public static class ShadowProcessMemory extends ShadowActivityManager {
        /**
         * Gives one report per pid. Only this process's pid gets dalvik 1000, and every other pid
         * gets 9000. The sum for this process is 1000 + 2000 + 300 = 3300, while reading another
         * pid's report would give 11300.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] reports = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                reports[i] = new Debug.MemoryInfo();
                reports[i].dalvikPrivateDirty = pids[i] == Process.myPid() ? 1000 : 9000;
                reports[i].nativePrivateDirty = 2000;
                reports[i].otherPrivateDirty = 300;
            }
            return reports;
        }
    }

    /**
     * Config installs the memory shadow for this test only.
     */
    @Test
    @Config(shadows = ShadowProcessMemory.class)
    public void memoryInfoIsThisProcessPrivateDirtyMemory() {
        // 3300 is the private dirty total of this process's report.
        assertEquals(3300f, UtilSdk.getMemeryInfo(), 0f);
    }

    @Test
    public void wifiStateIsTheWifiManagers() {
        activity.getSystemService(WifiManager.class).setWifiEnabled(false);
        assertEquals(WifiManager.WIFI_STATE_DISABLED, UtilSdk.getWifiState());
        activity.getSystemService(WifiManager.class).setWifiEnabled(true);
        assertEquals(WifiManager.WIFI_STATE_ENABLED, UtilSdk.getWifiState());
    }

    @Test
    public void otherInfoRatesWifiInThreeLevelsAndGsmByThresholds() throws Exception {
        // On Wi-Fi, -50 dBm with a BSSID rates 2, while the same RSSI without a BSSID rates 0.
        connect(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        wifi("", "00:11:22:33:44:55", -50);
        assertEquals(2, new JSONObject(UtilSdk.getOtherInfo()).getInt("signal"));
        wifi("", null, -50);
        assertEquals(0, new JSONObject(UtilSdk.getOtherInfo()).getInt("signal"));

        connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        TelephonyManager phone = activity.getSystemService(TelephonyManager.class);
        // On mobile, the GSM RSSI maps to the signal field: -65 gives 2, -67 and -89 give 1, and
        // -91 gives 0. The thresholds therefore lie between -65 and -67 and between -89 and -91.
        int[][] rssiToSignal = {{-65, 2}, {-67, 1}, {-89, 1}, {-91, 0}};
        for (int[] pair : rssiToSignal) {
            shadowOf(phone).setSignalStrength(Signals.gsm(pair[0]));
            assertEquals("rssi " + pair[0], pair[1], new JSONObject(UtilSdk.getOtherInfo()).getInt("signal"));
        }
    }

    @Test
    public void otherInfoPowerIsThePercentOfTheLastBatteryBroadcast() throws Exception {
        // Power is level * 100 / scale, truncated: 45 * 100 / 200 = 22.5 gives 22. The idle call
        // lets the receiver run.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 200));
        Game.idle(0);
        assertEquals(22, new JSONObject(UtilSdk.getOtherInfo()).getInt("power"));

        // Without a scale extra, power is -1.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45));
        Game.idle(0);
        assertEquals(-1, new JSONObject(UtilSdk.getOtherInfo()).getInt("power"));
    }

    @Test
    public void networkIsAvailableOnlyWhenTheActiveOneIsConnected() {
        connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        assertTrue(UtilSdk.isNetworkAvailable());
        connect(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertFalse(UtilSdk.isNetworkAvailable());
        // A null active network counts as unavailable, just like a disconnected one.
        connect(0, null);
        assertFalse(UtilSdk.isNetworkAvailable());
    }

    @Test
    public void hideKingKongLeavesOnlyLowProfile() {
        UtilSdk.hideKingKong();

        // After the call, the window's systemUiVisibility holds the low-profile flag and no other.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, activity.getWindow().getAttributes().systemUiVisibility);
    }
}
