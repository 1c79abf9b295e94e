// Stand-in for the cloud speech recogniser's set-up (com.iflytek.cloud): there is no service to reach.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
