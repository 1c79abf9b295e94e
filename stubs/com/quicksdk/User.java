// Stand-in for the login/payment SDK's account part (com.quicksdk): sign-in is not rebuilt. Login
// cancels while no account is signed in; only a test's own call signs one in.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User instance = new User();
    private UserInfo account;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        if (account == null) {
            QuickSDK.getInstance().loginNotifier.onCancel();
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(account);
        }
    }

    public void logout(Activity activity) {
        account = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo role, boolean isCreate) {
        Log.d(QuickSDK.TAG, "setGameRoleInfo " + role + " create=" + isCreate);
    }

    /** Only a test's own call: an account signed in, which the next login reports. */
    public void signIn(String uid, String token) {
        account = new UserInfo(uid, token);
    }

    /** Only a test's own call: the SDK's own switch-account screen, choosing this account. */
    public void switchAccountInSdk(String uid, String token) {
        signIn(uid, token);
        QuickSDK.getInstance().switchAccountNotifier.onSuccess(account);
    }
}
