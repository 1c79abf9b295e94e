/*
 * Holds static push entry points for creation, adding and removing a tag, and setting an account.
 * All four bodies are empty, so calls return at once.
 */
package com.lanvelor.pushSdk;

import android.os.Bundle;

public class PushSdk
{
    private static final boolean isDebug = true;
    private static final String TAG = "Push";
    
    public static void onCreate(Bundle savedInstanceState)
    {
    }
    
    public static void setTag(String tag)
    {
    
    }
    
    public static void delTag(String tag)
    {
    
    }
    
    public static void setAccount(String account)
    {
    
    }
}
