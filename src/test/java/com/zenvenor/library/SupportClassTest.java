/*
 * Checks SupportClass's device helpers under Robolectric, each against the shadow it drives.
 * Covered: notification alarms, whose broadcast posts the notification; the minute-keyed notify
 * schedule kept in NotifySharedPreferences and shown by PollingService; the update check and its
 * download dialog; DownloadDoneReceiver; the battery fraction AFSDK records; device and network
 * queries; and resource lookup. Each test builds a fresh activity, makes it
 * UnityPlayer.currentActivity and re-inits AFSDK before getting the shadows it inspects.
 */
package com.zenvenor.library;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ryantang.rtpollingdemo.PollingService;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SupportClassTest {
    private Activity activity;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;
    private SharedPreferences notifies;

    @Before
    public void startGame() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // init registers the battery receiver that batteryIsLevelOverScale depends on.
        AFSDK.getInstance().init(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // The file the notify calls write: an Enabled flag and entries keyed by hour_minute
        // strings.
        notifies = activity.getSharedPreferences("NotifySharedPreferences", Context.MODE_PRIVATE);
    }

    @Test
    public void notificationAlarmPostsTheNotificationWhenItFires() throws Exception {
        // The alarm is fired by hand below rather than waited for.
        SupportClass.SetNotification(7, 60000, "Title", "Text");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The saved intent carries the extras the notification receiver reads when the alarm
        // fires.
        Intent extras = shadowOf(alarm.operation).getSavedIntent();
        // The ticker carries the message text, not the title.
        assertEquals("Text", extras.getStringExtra("ticker"));
        assertEquals(SupportClass.UNITY_CLASS, extras.getStringExtra("activity"));

        // send delivers the broadcast, and idling the main looper lets the receiver post
        // notification 7.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        Notification posted = notifications.getNotification(7);
        assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, posted.getSmallIcon().getResId());
        assertEquals(SupportClass.UNITY_CLASS,
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        SupportClass.SetRepeatingNotification(8, 1000, "Again", "Every hour", 3600000);
        // The last argument becomes the repeat interval: 3600000 ms, one hour.
        assertEquals(3600000, alarms.getNextScheduledAlarm().interval);
        SupportClass.CancelNotification(8);
        assertNull(alarms.getNextScheduledAlarm());

        SupportClass.CancelAllNotifications();
        assertEquals(0, notifications.size());
    }

    private static String now() {
        Calendar now = Calendar.getInstance();
        // The same key format the notify preferences use: 8:30 gives "8_30", with no zero padding.
        return now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE);
    }

    private Notification poll() {
        // startCommand runs one poll synchronously on a freshly created service.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        // The notification is looked up by the hash of the current minute key.
        return notifications.getNotification(now().hashCode());
    }

    @Test
    public void pollingShowsTheNotifyThatIsDue() throws InterruptedException {
        // The notifies are keyed by the minute: keep the test within one.
        while (Calendar.getInstance().get(Calendar.SECOND) > 57)
            Thread.sleep(100);
        SupportClass.A_SetNotifyEnabled(true);
        // The flag is stored as the string "true".
        assertEquals("true", notifies.getString("Enabled", null));
        ShadowAlarmManager.ScheduledAlarm polling = alarms.getNextScheduledAlarm();
        // Polling repeats every 60000 ms, once per minute key.
        assertEquals(60000, polling.interval);
        assertEquals(PollingService.class.getName(),
                shadowOf(polling.operation).getSavedIntent().getComponent().getClassName());
        SupportClass.A_SetNotifyEnabled(true);
        // getNextScheduledAlarm removes the alarm it returns, so null here means the second call
        // scheduled nothing new.
        assertNull("polling starts once", alarms.getNextScheduledAlarm());

        Calendar now = Calendar.getInstance();
        SupportClass.A_AddNotifyAt(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "At", "daily");
        assertEquals("daily", poll().extras.getString(Notification.EXTRA_TEXT));
        // An at-notify is stored as at_title_text under its hour_minute key and is still there
        // after being shown.
        assertEquals("at_At_daily", notifies.getString(now(), null));

        // A delay of 0 makes this after-notify due in the current minute; once shown it is removed
        // from the preferences.
        SupportClass.A_AddNotifyAfter("After", "once", 0);
        assertEquals("After", poll().extras.getString(Notification.EXTRA_TITLE));
        assertFalse("an after notify is shown once", notifies.contains(now()));

        // The earlier polls posted under this same minute's id, so they must be cleared for the
        // poll below to return null.
        SupportClass.CancelAllNotifications();
        // With notifying disabled, a due notify is not posted.
        SupportClass.A_SetNotifyEnabled(false);
        SupportClass.A_AddNotifyAfter("Off", "not shown", 0);
        assertNull(poll());
    }

    @Test
    public void clearAfterNotifyKeepsTheAtNotifies() {
        SupportClass.A_AddNotifyAt(8, 30, "Morning", "at");
        // The after-notify's key depends on the clock, so the check below looks for its value
        // instead.
        SupportClass.A_AddNotifyAfter("Later", "after", 90);
        SupportClass.A_ClearAfterNotify();
        assertEquals("at_Morning_at", notifies.getString("8_30", null));
        assertFalse(notifies.getAll().containsValue("after_Later_after"));

        SupportClass.A_ShowAllNotify();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream()
                .anyMatch(item -> item.msg.equals("key = 8_30, value = at_Morning_at")));
    }

    @Test
    public void checkUpdateAsksOnlyForANewerVersion() {
        assertEquals("1.0.0", SupportClass.A_GetVersion());
        // An equal version shows no dialog; a newer one shows its description as the dialog
        // message.
        SupportClass.A_CheckUpdate("1.0.0", "http://127.0.0.1/game.apk", "same");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SupportClass.A_CheckUpdate("1.0.1", "http://127.0.0.1/game.apk", "fixes");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("fixes", shadowOf(dialog).getMessage());

        assertTrue(SupportClass.shouldUpdate("2.0.0"));
        assertTrue(SupportClass.shouldUpdate("1.1.0"));
        assertFalse(SupportClass.shouldUpdate("0.9.9"));
        assertFalse(SupportClass.shouldUpdate("1.0"));
        assertFalse(SupportClass.shouldUpdate(""));
        assertTrue(SupportClass.shouldUpdate("1.0.1.2"));
        assertFalse(SupportClass.shouldUpdate("1.0.0-beta"));
        assertEquals("http://127.0.0.1:8866/update", SupportClass.A_GetUpdateUrl());
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 40 rounds of 100 ms, about four seconds of real time, idling the main looper after
        // each sleep so posted updates run.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void downloadDialogClosesItsCursorsAndEndsWhenTheDownloadFailsOrIsRemoved() throws InterruptedException {
        List<Cursor> opened = new CopyOnWriteArrayList<>();
        AtomicInteger status = new AtomicInteger();
        // Answers every query from status: 0 gives an empty cursor, anything else one row at 50 of
        // 100 bytes. Each cursor is kept so the end can check that all were closed.
        DownloadDoneReceiver.dm = new DownloadManager(activity) {
            @Override
            public Cursor query(Query query) {
                MatrixCursor rows = new MatrixCursor(new String[] {COLUMN_STATUS, COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES});
                if (status.get() != 0)
                    rows.addRow(new Object[] {status.get(), 50, 100});
                opened.add(rows);
                return rows;
            }
        };
        // 0: the user removed the download, and its row is gone
        for (int ends : new int[] {DownloadManager.STATUS_FAILED, 0}) {
            status.set(DownloadManager.STATUS_RUNNING);
            // Opens a ProgressDialog that follows the queried bytes; 50 of 100 shows as progress
            // 50.
            SupportClass.showDialog(1);
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(waitFor(() -> dialog.getProgress() == 50));
            // A failed or vanished download must close the dialog.
            status.set(ends);
            assertTrue(waitFor(() -> !dialog.isShowing()));
        }
        // Covers both rounds, including cursors queried after the status changed.
        assertTrue(opened.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void finishedDownloadStartsTheInstaller() {
        // The shadowed system service, so enqueue returns an id the receiver can match.
        DownloadDoneReceiver.dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadDoneReceiver.downloadId = DownloadDoneReceiver.dm.enqueue(
                new DownloadManager.Request(Uri.parse("http://127.0.0.1/game.apk")));
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // An id one past the expected one must be ignored, so no installer starts.
        activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadDoneReceiver.downloadId + 1));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // putExtra replaces the earlier id on the same intent.
        activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadDoneReceiver.downloadId));
        shadowOf(getMainLooper()).idle();
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void batteryIsLevelOverScale() {
        // Level 30 over scale 200 should be recorded as 0.15.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 200));
        shadowOf(getMainLooper()).idle();
        assertEquals(0.15f, SupportClass.A_GetBattery(), 0.0001f);
    }

    @Test
    public void deviceCallsAnswerWhatTheDeviceReports() {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("35000000000001");
        telephony.setSubscriberId("460000000000001");
        WifiInfo wifi = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf(wifi).setMacAddress("02:11:22:33:44:55");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Build.SERIAL is a static final field, so it is set by reflection.
        ReflectionHelpers.setStaticField(android.os.Build.class, "SERIAL", "SN123");
        ShadowBuild.setModel("Pixel");

        assertEquals("35000000000001", SupportClass.A_GetDeviceId());
        assertEquals("460000000000001", SupportClass.A_GetImsi());
        assertEquals("02:11:22:33:44:55", SupportClass.A_GetMac());
        assertEquals("a1b2c3", SupportClass.A_GetAndroidId());
        assertEquals("SN123", SupportClass.A_GetSerialNumber());
        assertEquals("Pixel", SupportClass.A_GetDeviceName());
        assertEquals("android_" + android.os.Build.VERSION.RELEASE, SupportClass.A_SystemName());

        // EDGE counts as 2G, HSPAP as 3G and LTE as 4G, while NR falls outside the mapped types
        // and gives Unknown.
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals("2G", SupportClass.A_GetNetworkType());
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_HSPAP);
        assertEquals("3G", SupportClass.A_GetNetworkType());
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", SupportClass.A_GetNetworkType());
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        assertEquals("Unknown", SupportClass.A_GetNetworkType());
    }

    @Test
    public void idFromRFindsTheIcon() {
        assertEquals(R.drawable.app_icon, SupportClass.GetIdFromR(activity, "drawable", "app_icon"));
        // A name with no matching resource gives -1, not 0.
        assertEquals(-1, SupportClass.GetIdFromR(activity, "drawable", "no_such_icon"));
    }
}
