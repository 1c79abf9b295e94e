// Stand-in for the login/payment SDK's application class (com.quicksdk): nothing to set up here.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
