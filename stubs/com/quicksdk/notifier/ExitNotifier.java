// Stand-in for QuickSDK's exit callback (channel sign-in and billing service).
package com.quicksdk.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
