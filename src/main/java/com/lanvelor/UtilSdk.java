/*
 * Static helpers that report device, memory, Wi-Fi, network and power/signal data, and act on the
 * current Cocos2d-x activity: clipboard, opening a URL and the system bar mode. getDeviceInfo also
 * sets the flag that AppActivity.setOrientation reads before notifying Lua, so orientation changes
 * reach Lua only after getDeviceInfo has been called once. Clipboard and URL work is posted to the
 * UI thread; the other helpers run on the caller's thread.
 */
package com.lanvelor;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.lanvelor.userSdk.MonitorPowerSignal;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UtilSdk {
    private static final String TAG = "[Utils]";
    /**
     * Set true by getDeviceInfo and never reset; read through isLuaInit.
     */
    private static boolean bLuaInit = false;
    public static boolean isLuaInit(){
        return  bLuaInit;
    }

    public static String getDeviceInfo(){
        // Set before the try, so the flag becomes true even when the rest fails and null is
        // returned.
        bLuaInit = true;
        try {
            JSONObject data = new JSONObject();
            Activity activity  = Cocos2dxHelper.getActivity();
            String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(TextUtils.isEmpty(androidId)) { // 如果androidId为空，返回mac地址
                WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                androidId = wifiManager.getConnectionInfo().getMacAddress();
            }
            data.put("deviceId",androidId);
            data.put("versionRelease",  Build.VERSION.RELEASE);
            data.put("model", Build.MODEL);
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            data.put("versionCode", info.versionCode);
            data.put("versionName", info.versionName);
            data.put("isShowOtherInfo", 1);

            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, such as a missing package entry or a JSON error, yields null.
        return null;
    }

    public static void setClipboard(final String text){
        Log.d(TAG,"setClipboard:"+text);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager)Cocos2dxHelper.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text also serves as the clip's label.
                ClipData clip = ClipData.newPlainText(text, text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    public static void openUrl(final String uri){
        Log.d(TAG,"openUrl:"+uri);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                // The system picks the app that handles the parsed URI's ACTION_VIEW.
                Cocos2dxHelper.getActivity().startActivity(intent);
            }
        });
    }

    public static float getMemeryInfo() {

        ActivityManager activityManager = (ActivityManager)Cocos2dxActivity.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Only this process's pid is queried, so the array has a single entry.
        android.os.Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});

        // Private dirty memory in kilobytes, widened from int to float.
        return memoryInfo[0].getTotalPrivateDirty();
    }

    public static int getWifiState() {
        Context context = Cocos2dxActivity.getContext().getApplicationContext();
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Stays 0 when the Wi-Fi service is unavailable; otherwise it takes one of WifiManager's
        // WIFI_STATE_* codes.
        int nWifiState = 0;

        if(wm != null) {
            nWifiState = wm.getWifiState();
        }

        return nWifiState;
    }

    public static String getOtherInfo(){
        try {
            JSONObject data = new JSONObject();
            data.put("signal",MonitorPowerSignal.getSignal());
            data.put("power",MonitorPowerSignal.getPower());
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string on failure, unlike getDeviceInfo, which returns null.
        return "";
    }

    //网络是否连接
    public static boolean isNetworkAvailable() {
        Context context = Cocos2dxActivity.getContext();
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Needs both isConnected and a CONNECTED state, so connecting or disconnected networks
            // give false.
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void hideKingKong() {
        // The cast requires the current Cocos activity to be an AppActivity.
        AppActivity activity = (AppActivity)Cocos2dxHelper.getActivity();
        activity.setFullScreen();
    }
}
