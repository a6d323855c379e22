// Stand-in for QuickSDK's logout callback (channel sign-in and billing service).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
