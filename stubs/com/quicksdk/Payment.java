// Stand-in for the login/payment SDK's billing (com.quicksdk): billing is not rebuilt. Every payment
// is unpaid unless a test's own call lets payments succeed.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();
    private boolean paid;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(QuickSDK.TAG, "pay " + order + " role " + role);
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess("", order.getCpOrderID(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "");
        }
    }

    /** Only a test's own call makes the payments that follow succeed. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
