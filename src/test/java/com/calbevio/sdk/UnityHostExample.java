package com.calbevio.sdk;

import android.app.Activity;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;
import com.zenvenor.library.AFSDK;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The game's part, as the Unity host plays it: init, login until the server accepts it, enter the
// game, and buy. Run by the README's example command; the default test run skips it.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void play() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        AFSDK afsdk = AFSDK.getInstance();
        afsdk.init(activity);
        // Unlike SDKTest, the server takes the port written in afsdk.properties. That value is
        // only readable after init has loaded it.
        GameServer.start(Uri.parse(afsdk.getValue("Client_Url")).getPort());

        afsdk.callFunction("Fun_Init");
        afsdk.callFunction("Fun_Login");
        // Roles and payment follow only after the server has accepted the login.
        SDKTest.awaitMessage("1002");
        afsdk.setValue("Game_Role_Id", "1");
        afsdk.setValue("Game_Role_Name", "hero");
        afsdk.setValue("Game_Server_Id", "1");
        afsdk.callFunction("Fun_OnEnterGame");
        afsdk.setValue("Game_Charge_Money", "300");
        afsdk.setValue("Game_Charge_CoinType", "201");
        afsdk.callFunction("Fun_Charge");

        // No assertions. It passes once login reaches 1002 and prints what the game, the SDK and
        // the bridge logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals("UnityPlayer") || item.tag.equals("QuickSDK") || item.tag.equals("SDK_Info"))
                System.out.println(item.tag + ": " + item.msg);
    }
}
