/*
 * Drives the game-to-SDK bridge end to end under Robolectric. Before each test a local GameServer
 * starts on a free port, Client_Url is pointed at it and Fun_Init is called through AFSDK. The
 * tests then check the codes the game receives, the values stored in AFSDK and the lines the
 * QuickSDK stub logs. What the game received is read back from the UnityPlayer log tag. Replies
 * that come later are awaited by advancing and idling the main looper.
 */
package com.calbevio.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.zenvenor.library.AFSDK;

import gameserver.GameServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SDKTest {
    /**
     * Static because AFSDK is one instance per process; each setup re-inits it with the new
     * activity.
     */
    private static final AFSDK afsdk = AFSDK.getInstance();
    private Activity activity;
    private HttpServer server;

    @Before
    public void startGame() throws Exception {
        // The SDK's statics outlive a test: start each one logged out.
        ReflectionHelpers.setStaticField(SDK.class, "mUid", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Port 0 lets the system choose a free port, which is read back below for Client_Url.
        server = GameServer.start(0);
        afsdk.init(activity);
        // Set after init, because init reloads the properties and would drop this value.
        afsdk.setValue("Client_Url", "http://127.0.0.1:" + server.getAddress().getPort());
        afsdk.callFunction("Fun_Init");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }

    // What the game has received from AFSDK.sendEmptyMessage, in order.
    static List<String> received() {
        List<String> messages = new ArrayList<>();
        for (String message : logs("UnityPlayer"))
            messages.add(message.replaceAll(".*\\((.*)\\)", "$1"));
        return messages;
    }

    // Moves the main looper's clock past SDK's delays, then idles it until the game has the message.
    static void awaitMessage(String message) throws InterruptedException {
        // idleFor runs every task due within the next 1100 ms of looper time at once, with no real
        // waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Server replies come from other threads, so real time must pass too: up to 500 rounds of
        // 10 ms, about five seconds, before the assertion lists what did arrive.
        for (int i = 0; i < 500 && !received().contains(message); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(message + " not in " + received(), received().contains(message));
    }

    @Test
    public void initSetsNotifiersAndStartsBugly() {
        // Fun_Init's first message to the game is code 1000.
        assertEquals("1000", received().get(0));
        assertTrue(logs("SDK_Info").contains("SDK初始化成功"));
        assertEquals("Switch", afsdk.getValue("Game_Switch_Account_Option"));
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }

    @Test
    public void loginChecksTheGuestWithTheServer() throws Exception {
        afsdk.callFunction("Fun_Login");
        String uid = afsdk.getValue("Game_Sdk_Uid");
        // The pattern fits the stub channel type 3 followed by the eight-character uid that the
        // stub User.login makes from a random UUID.
        assertTrue(uid, uid.matches("3_\\w{8}"));
        // The uid is already set above, but 1002 arrives only after the server has answered.
        awaitMessage("1002");
        assertEquals(uid, afsdk.getValue("Game_Sdk_Uid"));

        // Logged in already: only the server check runs again.
        ShadowLog.clear();
        afsdk.callFunction("Fun_Login");
        awaitMessage("1002");
        assertEquals(uid, afsdk.getValue("Game_Sdk_Uid"));
    }

    @Test
    public void loginFailsWhenTheServerCannotBeReached() throws Exception {
        // With the server gone before login, the check fails, so the game gets 1003 instead of
        // 1002.
        server.stop(0);
        afsdk.callFunction("Fun_Login");
        awaitMessage("1003");
        assertFalse(received().contains("1002"));
    }

    @Test
    public void checkSessionAsksTheServer() throws Exception {
        afsdk.callFunction("Fun_Login");
        afsdk.callFunction("Fun_CheckSession");
        awaitMessage("1006");

        // The server refuses a session that is "null"; one it can't reach is refused too.
        ReflectionHelpers.setStaticField(SDK.class, "mSession", "null");
        afsdk.callFunction("Fun_CheckSession");
        awaitMessage("1007");
        // Without clearing, the 1007 from the step above would satisfy awaitMessage at once.
        ShadowLog.clear();
        server.stop(0);
        afsdk.callFunction("Fun_CheckSession");
        awaitMessage("1007");
    }

    @Test
    public void switchAccountLogsOutAndInAgain() throws Exception {
        afsdk.callFunction("Fun_Login");
        String first = afsdk.getValue("Game_Sdk_Uid");
        afsdk.callFunction("Fun_SwitchAccount");
        // Both happen synchronously: the uid is emptied and 1008 sent before the looper runs.
        assertEquals("", afsdk.getValue("Game_Sdk_Uid"));
        assertTrue(received().contains("1008"));

        // One second of looper time lets the new login run and store a fresh guest uid.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        String second = afsdk.getValue("Game_Sdk_Uid");
        // Each login draws a new random uid, so the second differs from the first.
        assertTrue(second, second.startsWith("3_") && !second.equals(first));
        awaitMessage("1002");
    }

    @Test
    public void quitDialogFinishesTheActivity() {
        afsdk.callFunction("Fun_QuitDialog");
        assertTrue(activity.isFinishing());
        // Robolectric's shadows only record the finish and the process kill; neither really
        // happens.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void userCenterShowsAToast() {
        afsdk.callFunction("Fun_EnterUserCenter");
        assertEquals("请通过悬浮窗进行操作", ShadowToast.getTextOfLatestToast());
    }

    private static String lastSdkLog() {
        List<String> sdkLogs = logs("QuickSDK");
        // Throws if nothing has been logged under QuickSDK.
        return sdkLogs.get(sdkLogs.size() - 1);
    }

    @Test
    public void chargePaysTheGoodsOfTheCoinType() {
        afsdk.setValue("Game_Role_Id", "r1");
        afsdk.setValue("Game_Role_Name", "hero");
        afsdk.setValue("Game_Charge_Cpid", "cp1");
        // The empty VIP level and blank guild name exercise the fallbacks asserted below:
        // vipLevel=0 and partyName=无帮派.
        afsdk.setValue("Game_Role_Vip_Level", "");
        afsdk.setValue("Game_Role_Guild_Name", " ");
        afsdk.setValue("Game_Charge_Money", "300");
        // Money 300 becomes amount=30 here and 605 becomes 60 below: the money divided by ten with
        // the fraction dropped.
        afsdk.setValue("Game_Charge_CoinType", "201");
        afsdk.callFunction("Fun_Charge");
        assertTrue(lastSdkLog(), lastSdkLog().startsWith("pay {amount=30, cpOrderID=cp1, count=1, extrasParams=cp1, "
                + "goodsID=goods_month_card, goodsName=300月卡} role {"));
        assertTrue(lastSdkLog(), lastSdkLog().contains("gameRoleName=hero, gameUserLevel=1, gameRoleID=r1, vipLevel=0, "
                + "gameBalance=0, partyName=无帮派"));

        // Other coin types are the game's money; the amount drops its fraction.
        afsdk.setValue("Game_Charge_Money", "605");
        afsdk.setValue("Game_Charge_CoinType", "0");
        afsdk.callFunction("Fun_Charge");
        assertTrue(lastSdkLog(), lastSdkLog().contains("amount=60, ") && lastSdkLog().contains("goodsName=605元宝}"));
    }

    @Test
    public void roleReportsCarryTheCreateFlag() {
        afsdk.setValue("Game_Role_Level", "7");
        afsdk.callFunction("Fun_OnRoleCreate");
        // Only role creation passes create=true; entering the game and levelling up pass false.
        assertTrue(lastSdkLog(), lastSdkLog().startsWith("setGameRoleInfo create=true ") && lastSdkLog().contains("gameUserLevel=7"));
        afsdk.callFunction("Fun_OnEnterGame");
        assertTrue(lastSdkLog(), lastSdkLog().startsWith("setGameRoleInfo create=false "));
        afsdk.callFunction("Fun_OnRoleLevelUp");
        assertTrue(lastSdkLog(), lastSdkLog().startsWith("setGameRoleInfo create=false "));
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        for (String name : new String[] {"Start", "Stop", "Destroy", "Resume", "Pause", "Restart"})
            afsdk.callFunction("Fun_Android_On_" + name);
        afsdk.callFunction("Fun_Android_On_New_Intent", new Intent("game.intent"));
        // A null Intent is accepted, and the stub logs only the two codes.
        afsdk.callFunction("Fun_Android_On_Activity_Result", 1, 2, null);
        List<String> calls = logs("QuickSDK");
        // The last eight QuickSDK lines are the six lifecycle calls in order, then onNewIntent and
        // onActivityResult.
        assertEquals(List.of("onStart", "onStop", "onDestroy", "onResume", "onPause", "onRestart"),
                calls.subList(calls.size() - 8, calls.size() - 2));
        assertTrue(calls.get(calls.size() - 2).startsWith("onNewIntent Intent { act=game.intent"));
        assertEquals("onActivityResult 1 2", calls.get(calls.size() - 1));
    }
}
