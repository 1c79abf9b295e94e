/*
 * Receives Tencent XG push callbacks through XGPushBaseReceiver. Registration, unregistration,
 * tag, text-message and notification-shown callbacks have empty bodies, so they return without
 * acting. The notification-clicked callback only writes a fixed marker to the debug log under TAG.
 * The helpers isActivityExist, sendNotification and show are public or private members of the
 * receiver, and none of the overridden callbacks calls them.
 */
package com.lanvelor.pushSdk;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class PushReceiver extends XGPushBaseReceiver
{
    private static final String TAG = "PushReceiver";
    private static int notificationIndex = 1;
    
    @Override
    public void onUnregisterResult(Context context, int errorCode)
    {
    }
    
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message)
    {
    }
    
    /**
     * Returns false for every context, whatever activities are open.
     */
    public boolean isActivityExist(Context context)
    {
        // 是否存在打开的activity
        return false;
    }
    
    public void sendNotification(Context context, XGPushTextMessage message, String title, String content)
    {
    }
    
    /**
     * Writes the text only to the debug log under TAG; nothing is shown to the user.
     */
    private void show(Context context, String text)
    {
        Log.d(TAG, "text=" + text);
    }
    
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message)
    {
        Log.d(TAG, "onNotifactionClickedResult=================================>>>>>>");
    }
    
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xGPushShowedResult)
    {
    }
    
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message)
    {
    }
    
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName)
    {
    }
    
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName)
    {
    }
}
