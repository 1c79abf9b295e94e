/*
 * Tracks mobile signal strength and battery level for the Cocos2d-x activity returned by
 * Cocos2dxHelper, keeping the latest readings in static fields. onCreate must run first: it
 * creates the telephony listener and registers the battery receiver that onResume, onPause and
 * onDestroy rely on. The listener and receiver update signalStrength and powerRate as the system
 * reports changes. getSignal maps either the Wi-Fi RSSI or the stored GSM value to a level from 0
 * to 2. getPower returns the last battery percentage.
 */
package com.lanvelor.userSdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MonitorPowerSignal
{
    
    private static TelephonyManager telephoneManager;
    private static PhoneStateListener phoneStateListener;
    private static IntentFilter batteryLevelFilter;
    private static BroadcastReceiver batteryLevelRcvr;
    private static boolean batteryReceiverRegistered = false;
    
    /**
     * Holds the last GSM strength reported to the listener. It is 0 until the first callback
     * arrives.
     */
    public static int signalStrength = 0;
    /**
     * Holds the battery percentage from 0 to 100, or -1 when the broadcast lacks a usable level or
     * scale. It is 0 before the first broadcast.
     */
    public static float powerRate = 0;
    
    public static void onCreate(Bundle savedInstanceState)
    {
        monitorSignal();
        monitorPower();
    }
    
    private static void monitorSignal()
    {
        telephoneManager =
            (TelephonyManager)Cocos2dxHelper.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener()
        {
            @Override
            public void onSignalStrengthsChanged(SignalStrength strength)
            {
                super.onSignalStrengthsChanged(strength);
                signalStrength = strength.getGsmSignalStrength();
            }
        };
        // The listener only receives updates after this call, and onPause and onResume turn it off
        // and on again.
        telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    
    private static void monitorPower()
    {
        // The flag prevents registering the battery receiver twice, and lets onDestroy unregister
        // only after a registration.
        if (batteryReceiverRegistered == false)
        {
            Activity activity = Cocos2dxHelper.getActivity();
            batteryLevelRcvr = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    int rawlevel = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    int level = -1;
                    // Both checks guard the division. A missing extra gives -1, and a scale of 0
                    // would divide by zero.
                    if (rawlevel >= 0 && scale > 0)
                    {
                        // Uses integer arithmetic. For example, level 45 and scale 50 give
                        // 45*100/50 = 90, while level 1 and scale 3 give 33.
                        level = rawlevel * 100 / scale;
                    }
                    powerRate = level;
                }
            };
            batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
            // right after registration, not only on the next change.
            activity.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
            batteryReceiverRegistered = true;
        }
    }
    
    private static boolean isWifi()
    {
        ConnectivityManager connectivityManager =
            (ConnectivityManager)Cocos2dxHelper.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, and the method reports not
        // Wi-Fi, so getSignal falls back to the GSM value.
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            return true;
        }
        return false;
    }
    
    private static int getWifiLevel()
    {
        WifiInfo wifiInfo = ((WifiManager)Cocos2dxHelper.getActivity().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // A null BSSID means no access point is associated, which gives level 0.
        if (wifiInfo.getBSSID() != null)
        {  
            // Asks for 3 levels, so the result is 0, 1 or 2, the same range as the mobile branch
            // below.
            int signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 3);  
            Log.d("jyjh","-------------signalLevel: " + signalLevel);
            return signalLevel;
        }
        return 0;
    }
    
    public static int getSignal()
    {
        if (isWifi())
        {
            int signal = getWifiLevel();
            Log.d("jyjh","-------------WifiLevel: " + signal);
            return signal;
        }
        else
        {
            Log.d("jyjh","-------------signalStrength: " + signalStrength);
            // Buckets the GSM value. For example, 20 gives 1, 24 or more gives 2, and 11 or less
            // gives 0.
            if (signalStrength >= 24)
            {
                return 2;
            }
            else if (signalStrength >= 12)
            {
                return 1;
            }
            else
            {
                return 0;
            }
        }
    }
    
    public static float getPower()
    {
        return powerRate;
    }
    
    public static void onStart()
    {
    }
    
    public static void onResume()
    {
        // Throws a NullPointerException if onCreate has not run, because telephoneManager is still
        // null.
        telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
    
    public static void onPause()
    {
        // LISTEN_NONE stops signal updates while paused, so signalStrength keeps its last value
        // until onResume.
        telephoneManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    
    public static void onStop()
    {
    }
    
    public static void onRestart()
    {
    }
    
    public static void onDestroy()
    {
        // Unregisters only after a registration, so a second onDestroy, or one without onCreate,
        // does nothing. Clearing the flag lets a later onCreate register the receiver again.
        if (batteryReceiverRegistered == true)
        {
            Cocos2dxHelper.getActivity().unregisterReceiver(batteryLevelRcvr);
            batteryReceiverRegistered = false;
        }
    }
}
