// Stand-in for the login/payment SDK's core (com.quicksdk): no server; each lifecycle hook writes a
// log line, init and exit answer through the game's notifiers.
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    private static final Sdk instance = new Sdk();
    private String initError;

    public static Sdk getInstance() {
        return instance;
    }

    private void hook(String name) {
        Log.d(QuickSDK.TAG, name);
    }

    public void onCreate(Activity activity) { hook("onCreate"); }

    public void onStart(Activity activity) { hook("onStart"); }

    public void onRestart(Activity activity) { hook("onRestart"); }

    public void onResume(Activity activity) { hook("onResume"); }

    public void onPause(Activity activity) { hook("onPause"); }

    public void onStop(Activity activity) { hook("onStop"); }

    public void onDestroy(Activity activity) { hook("onDestroy"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        hook("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onNewIntent(Intent intent) {
        hook("onNewIntent " + intent.getAction());
    }

    public void init(Activity activity, String productCode, String productKey) {
        hook("init " + productCode);
        String error = initError;
        initError = null;
        if (error == null) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        } else {
            QuickSDK.getInstance().initNotifier.onFailed(error, "");
        }
    }

    /** Only a test's own call: the next init fails with this message. */
    public void failNextInit(String message) {
        initError = message;
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }
}
