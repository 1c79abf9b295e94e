// Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): the engine is not rebuilt.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    static Activity sActivity;

    public static Activity getActivity() {
        return sActivity;
    }

    /** There is no GL thread here, so the task runs on the UI thread. */
    public static void runOnGLThread(Runnable task) {
        sActivity.runOnUiThread(task);
    }

    public static String getCocos2dxWritablePath() {
        return sActivity.getFilesDir().getAbsolutePath();
    }
}
