// Stand-in for QuickSDK (the channel's sign-in and billing service): keeps the game's notifiers.
// An init result that comes before the init notifier is reported when the notifier is set.
package com.quicksdk;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    ExitNotifier exitNotifier;
    private String initFailure;
    private boolean initDone;

    public static QuickSDK getInstance() {
        return instance;
    }

    void initDone(String failure) {
        initDone = true;
        initFailure = failure;
        reportInit();
    }

    private void reportInit() {
        if (initNotifier == null || !initDone)
            return;
        if (initFailure == null)
            initNotifier.onSuccess();
        else
            initNotifier.onFailed(initFailure, "");
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
        reportInit();
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }
}
