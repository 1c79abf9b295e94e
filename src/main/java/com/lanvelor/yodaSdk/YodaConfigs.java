/*
 * Plain holder of public configuration fields with fixed defaults; the constructor does no work.
 */
package com.lanvelor.yodaSdk;

import android.content.Context;

public class YodaConfigs {
    public String url = "http://203.0.113.10:12345/auth/get_access_token_gray";
    public String publicKey = "";
    public int mode = 0;
    public String key = ""; // appKey
    public int appId = 10024;

    public YodaConfigs(Context context) {
    }
}
