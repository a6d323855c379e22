// Stand-in for QuickSDK's channel information (the channel's sign-in and billing service).
package com.quicksdk;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 3;
    }
}
