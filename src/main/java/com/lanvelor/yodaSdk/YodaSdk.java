/*
 * Static entry points for the Yoda component; every method body is empty, so calls do nothing.
 */
package com.lanvelor.yodaSdk;

import android.os.Bundle;

public class YodaSdk {

    public static void onCreate(Bundle savedInstanceState) {

    }

    public static void startYoda(String action, String luaUserId, String pwd) {
    }

    public static void closeYoda() {
    }
}
