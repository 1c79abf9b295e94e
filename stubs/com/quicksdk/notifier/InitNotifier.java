// Stand-in for the login/payment SDK's init callback (com.quicksdk.notifier).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
