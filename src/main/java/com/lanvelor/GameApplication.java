/*
 * Application class that inherits QuickSDK's application setup and adds nothing of its own.
 */
package com.lanvelor;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();

    }

}
