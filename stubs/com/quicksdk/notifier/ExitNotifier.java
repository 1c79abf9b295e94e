// Stand-in for the login/payment SDK's exit callback (com.quicksdk.notifier).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
