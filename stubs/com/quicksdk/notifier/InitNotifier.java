// Stand-in for QuickSDK's init callback (channel sign-in and billing service).
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
