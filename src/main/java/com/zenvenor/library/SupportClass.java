/*
 * Static helpers that Unity scripts call, all working through UnityPlayer.currentActivity, which
 * must be set before any of them runs. One group schedules or cancels alarms that broadcast
 * notification details to UnityNotificationManager. Another group keeps reminder entries in the
 * "NotifySharedPreferences" store and starts a polling service once. Others read device, network
 * and package details. The update path compares version strings, asks the user, enqueues a
 * DownloadManager download and polls its progress in a dialog. download must store the
 * DownloadManager in DownloadDoneReceiver.dm before showDialog runs, because the polling thread
 * reads it from there.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ryantang.rtpollingdemo.PollingService;
import com.ryantang.rtpollingdemo.PollingUtils;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SupportClass
{

  /**
   * Log tag used by A_ShowAllNotify and by the download progress thread.
   */
  public static final String TAG="Unity";

  /**
   * Sent as the "activity" extra of every scheduled notification intent, naming an activity class
   * by its full name.
   */
  public static final String UNITY_CLASS = "com.gamewinner.wanwangzhishen.MainActivity";
  
  /**
   * Only A_GetBattery reads this public field here; it holds 0 until some caller assigns it.
   */
  public static float TheBattery =0 ;

  public static float A_GetBattery()
  {
    return TheBattery;
  }

  /**
   * Set once the polling service has been started, so it is started at most once per process; the
   * flag resets when the process restarts.
   */
  private static boolean HasNotifyStarted = false;

  /**
   * Schedules a single wall-clock alarm (RTC_WAKEUP wakes the device) that broadcasts the
   * notification details. For example, delayMs 60000 fires one minute from now.
   */
  public static void SetNotification(int id, long delayMs, String title, String message)
  {
    Activity activity = UnityPlayer.currentActivity;
    // 设置提示音
    int sound = 1;
    // 设置震动
    int vibrate = 0;
    // LED灯红色的闪烁
    int lights = 1;     
    // Both icon extras carry a resource name, not a resource id.
    String l_icon = "app_icon";
    String s_icon = "app_icon";
    // 设置LED灯
    int color = 0xFF4444;

    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    // Get Intent
    Intent intent = new Intent(activity, UnityNotificationManager.class);
    // The ticker text is the same as the message.
    intent.putExtra("ticker", message);
    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra("id", id);
    intent.putExtra("color", color);
    // The int switches become booleans here: sound true, vibrate false, lights true.
    intent.putExtra("sound", (sound==1));
    intent.putExtra("vibrate", (vibrate==1));
    intent.putExtra("lights", (lights==1));
    intent.putExtra("l_icon", l_icon);
    intent.putExtra("s_icon", s_icon);
    intent.putExtra("activity", UNITY_CLASS);
    // The request code is the notification id. Intent equality ignores extras, so
    // CancelNotification can rebuild a bare intent with the same id and still match this one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent, 0);


    // Setting an alarm with an equal PendingIntent replaces any earlier alarm for the same id.
    alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMs, pendingIntent);
  }

  /**
   * Same extras as SetNotification, but the alarm repeats. The first broadcast comes delay ms from
   * now, then one every rep ms. For example, delay 0 and rep 3600000 fire now and then hourly.
   */
  public static void SetRepeatingNotification(int id, long delay, String title, String message, long rep)
  {
    Activity activity = UnityPlayer.currentActivity;
    // 设置提示音
    int sound = 1;
    // 设置震动
    int vibrate = 0;
    // LED灯红色的闪烁
    int lights = 1;     
    String l_icon = "app_icon";
    String s_icon = "app_icon";
    // 设置LED灯
    int color = 0xFF4444;

    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    // Get Intent
    Intent intent = new Intent(activity, UnityNotificationManager.class);
    intent.putExtra("ticker", message);
    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra("id", id);
    intent.putExtra("color", color);
    intent.putExtra("sound", (sound==1));
    intent.putExtra("vibrate", (vibrate==1));
    intent.putExtra("lights", (lights==1));
    intent.putExtra("l_icon", l_icon);
    intent.putExtra("s_icon", s_icon);
    intent.putExtra("activity", UNITY_CLASS);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent, 0);

    // Inexact repeating delivery is left to the platform; rep is in milliseconds.
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, rep, pendingIntent);
  }

  /**
   * Cancels the pending alarm for this id, whether it was set as single or repeating. A
   * notification already on screen stays.
   */
  public static void CancelNotification(int id)
  {
    Activity activity = UnityPlayer.currentActivity;
    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    // Get Intent
    Intent intent = new Intent(activity, UnityNotificationManager.class);

    // This must match SetNotification's class and request code, or cancel finds nothing to remove.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, id, intent, 0);

    alarmManager.cancel(pendingIntent);
  }

  /**
   * Removes notifications already posted by this app. It does not cancel scheduled alarms.
   */
  public static void CancelAllNotifications() {
    NotificationManager notificationManager = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.cancelAll();
  }


  /**
   * Upper-cases only the first character: "abc" gives "Abc", "Abc" is returned as is, and null or
   * "" give "".
   */
  private static String capitalize(String s) {
    if (s == null || s.length() == 0) {
      return "";
    }
    char first = s.charAt(0);
    if (Character.isUpperCase(first)) {
      return s;
    } else {
      return Character.toUpperCase(first) + s.substring(1);
    }
  }
  
   /**
    * Maps the telephony network type code to a generation label. For example, NETWORK_TYPE_LTE
    * gives "4G", and any code not listed (including NETWORK_TYPE_UNKNOWN) gives "Unknown".
    */
   public static String A_GetNetworkType()
  {
	  TelephonyManager mTelephonyManager = (TelephonyManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	  int networkType = mTelephonyManager.getNetworkType();
	  // This starting value is always overwritten, since the switch has a default branch.
	  String type = "2G";
	     switch (networkType) {  
	        case TelephonyManager.NETWORK_TYPE_GPRS:
	        case TelephonyManager.NETWORK_TYPE_EDGE:
	        case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
	        case TelephonyManager.NETWORK_TYPE_1xRTT: // 电信1x
	        case TelephonyManager.NETWORK_TYPE_IDEN:
				type="2G";
	            break;
	            
	        case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
	        case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
	        case TelephonyManager.NETWORK_TYPE_UMTS:
	        case TelephonyManager.NETWORK_TYPE_HSDPA: // 3.5G
	        case TelephonyManager.NETWORK_TYPE_EVDO_B:
	        case TelephonyManager.NETWORK_TYPE_HSPA: // 3.5G
	        case TelephonyManager.NETWORK_TYPE_HSUPA: // 3.75G
	        case TelephonyManager.NETWORK_TYPE_HSPAP:
	        case TelephonyManager.NETWORK_TYPE_EHRPD: // 电信
				type="3G";
	            break;
	            
	        case TelephonyManager.NETWORK_TYPE_LTE:
			type="4G";				
	        	break;
	        default:
				type = "Unknown";
	        	break;
	        }
	  
	  return type;
  }


  /**
   * Returns the package versionName, or "1.0.0" when the package lookup throws.
   */
  public static String A_GetVersion() {
      String version = "1.0.0";
      try {
        Context ctx = UnityPlayer.currentActivity.getApplicationContext();
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = manager.getPackageInfo(ctx.getPackageName(), 0);
        version = info.versionName;
      } catch (Exception e) {
      }
      return version;
    }


   /**
    * Returns the "EXTENSIONS" string from the "GPUinfo" preferences, or null when that key was
    * never written.
    */
   public static String A_GetExtensions()
  {
      Context mContext = UnityPlayer.currentActivity.getApplicationContext();

      SharedPreferences shareData = mContext.getSharedPreferences(
        "GPUinfo", Context.MODE_PRIVATE);

      return shareData.getString("EXTENSIONS", null);
  }
  
  /**
   * Records the flag under key "Enabled" in the same store as the reminder entries. Passing false
   * only records the flag; this method does not stop an already running service.
   */
  public static void A_SetNotifyEnabled(boolean isEnabled)
  {
      Context mContext = UnityPlayer.currentActivity.getApplicationContext();
      addNotify("Enabled", String.valueOf(isEnabled));

      if (isEnabled && !HasNotifyStarted){
        // The second argument, 60*1, is handed to PollingUtils as is.
        PollingUtils.startPollingService(mContext, 60*1, PollingService.class, "com.ryantang.service.PollingService");
        HasNotifyStarted = true;
      }
  }

 /**
  * Stores a fixed-time reminder keyed by "hour_minute" without zero padding. For example, 8 and 5
  * with title "T" and content "C" store key "8_5" with value "at_T_C". A second reminder at the
  * same time overwrites the first.
  */
 public static void A_AddNotifyAt(int hour, int minute, String title, String content)
  {
      String timeStr = String.valueOf(hour) + "_" + String.valueOf(minute);
      String contentStr = "at_" + title + "_" + content;  
      addNotify(timeStr, contentStr);
  }
  
  /**
   * Turns a relative delay into a clock time. For example, at 23:50 with minute 20 the time
   * becomes 00:10, giving key "0_10" and value "after_title_content". The date part is dropped.
   */
  public static void A_AddNotifyAfter(String title, String content, int minute)
  {
      Date date = new Date();
      Calendar c = Calendar.getInstance();
      c.setTime(date);
      c.add(Calendar.MINUTE, minute);
      Date d = c.getTime();
      // The deprecated Date getters give the hour and minute in the default time zone.
      int hour = d.getHours();
      int minu = d.getMinutes();
      
      String timeStr = String.valueOf(hour) + "_" + String.valueOf(minu);
      String contentStr = "after_" + title + "_" + content;  

      addNotify(timeStr, contentStr);     
  }
 
  /**
   * Removes every entry whose value contains "after_", so an "at_" entry whose title or content
   * contains that text is removed too.
   */
  public static void A_ClearAfterNotify()
  {
      Context mContext = UnityPlayer.currentActivity.getApplicationContext();
      boolean isUpdate = false;
      SharedPreferences shareData = mContext.getSharedPreferences(
        "NotifySharedPreferences", Context.MODE_PRIVATE);

    HashMap<String, String> values = (HashMap<String, String>) shareData.getAll(); 

    SharedPreferences.Editor mEditor = shareData.edit();  
    for (Map.Entry<String, String> entry : values.entrySet()) {  
        // Every stored value is a string, including "Enabled", so contains works on all entries.
        if (entry.getValue().contains("after_"))
        {
          mEditor.remove(entry.getKey());
          isUpdate = true;
        }
    }  
    
    // Writes only when something was removed, which saves a disk write when there are no relative
    // reminders.
    if (isUpdate)
      mEditor.commit(); 

  }
  
  /**
   * Logs every key and value in the reminder store, including the "Enabled" flag, at debug level.
   */
  public static void A_ShowAllNotify()
  {
      Context mContext = UnityPlayer.currentActivity.getApplicationContext();
      SharedPreferences shareData = mContext.getSharedPreferences(
        "NotifySharedPreferences", Context.MODE_PRIVATE);

         HashMap<String, String> values = (HashMap<String, String>) shareData.getAll();  
 
      for (Map.Entry<String, String> entry : values.entrySet()) {  
            Log.d(TAG, "key = " + entry.getKey() + ", value = " + entry.getValue());

      }  


  }

  
  /**
   * Shared writer for the reminder store; an existing key is overwritten.
   */
  private static void addNotify(String key, String value){ 
    Context mContext = UnityPlayer.currentActivity.getApplicationContext();
    SharedPreferences shareData = mContext.getSharedPreferences(
      "NotifySharedPreferences", Context.MODE_PRIVATE);

    SharedPreferences.Editor mEditor = shareData.edit(); 
    mEditor.putString(key, value); 
    // commit writes synchronously, so the value is on disk before the caller continues.
    mEditor.commit(); 
   
  }

  /**
   * A Toast must be shown from the UI thread, so the call is posted there; the caller may be on
   * any thread.
   */
  public static void A_Message(final String message) {
    UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
    		Toast.makeText(UnityPlayer.currentActivity, message, Toast.LENGTH_LONG).show();
            }
        });
			
  }

  /**
   * Returns the MAC address reported by WifiManager for the current connection.
   */
  public static String A_GetMac() {
    WifiManager wifi = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    WifiInfo info = wifi.getConnectionInfo();
    return info.getMacAddress();
  }

    /**
     * Reads the telephony device id; this call needs phone-state permission.
     */
    public static String A_GetDeviceId(){
       TelephonyManager tManager = (TelephonyManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
       return tManager.getDeviceId();
    }


  public static String A_GetSerialNumber(){
    return android.os.Build.SERIAL;
  }

  /**
   * Returns the Settings.Secure ANDROID_ID string.
   */
  public static String A_GetAndroidId(){   
    Context mContext = UnityPlayer.currentActivity.getApplicationContext();
    return android.provider.Settings.Secure.getString(mContext.getContentResolver(),
      android.provider.Settings.Secure.ANDROID_ID);
  }

  /**
   * Returns the subscriber id (IMSI) from TelephonyManager; this also needs phone-state
   * permission.
   */
  public static String A_GetImsi(){
    TelephonyManager tManager = (TelephonyManager)UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    return tManager.getSubscriberId();
  }

  /**
   * The update address comes from AFSDK's value for "Update_Url".
   */
  public static String A_GetUpdateUrl() {
    return AFSDK.getInstance().getValue("Update_Url");
  }

  /**
   * Runs on the UI thread because it builds a dialog. The dialog appears only when shouldUpdate
   * accepts the server version, and the confirm button starts the download.
   */
  public static void A_CheckUpdate(final String version, final String download_url, final String description){
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
          public void run() {
            if(shouldUpdate(version)) {
            new AlertDialog.Builder(UnityPlayer.currentActivity)
              .setTitle(version)
              .setMessage(description)
              .setPositiveButton(" 确认 ", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // download shows the progress dialog and then opens the system downloads list.
                    download(download_url);
                  }
                })
              .setNegativeButton(" 取消 ", new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                  }
                })
              .show();
            }
          }
        });
  }

  /**
   * Shows a modal horizontal progress dialog for one download id, then polls DownloadManager every
   * 500 ms on a background thread until the download completes or disappears.
   * DownloadDoneReceiver.dm must already be set.
   */
  public static void showDialog(final long downloadId) {
    final ProgressDialog dialogView = new ProgressDialog(UnityPlayer.currentActivity);
    dialogView.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    dialogView.setTitle("更新版本");
    dialogView.setMessage("正在下载，请稍后！");
    dialogView.setMax(100);
    dialogView.setProgress(0);
    dialogView.setSecondaryProgress(0);
    dialogView.setIndeterminate(false);//是否为不确定进度
    dialogView.setCancelable(false);//是否可以取消
    // Consumes the back key, so together with setCancelable(false) the user cannot dismiss the
    // dialog; only the polling thread closes it.
    dialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          if(keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
          }
          return false;
        }
      }) ;
    dialogView.show();

    new Thread() {
      public void run() {
        try {
	DownloadManager.Query query = new DownloadManager.Query();  
	query.setFilterById(downloadId);
	float progress = 0.0f;
	// The loop ends when progress reaches 1.0 (all bytes received) or when the row is not found.
	// For example, 2500000 of 10000000 bytes gives 0.25, shown as 25.
	while(progress < 1.0f){
	  Cursor c = DownloadDoneReceiver.dm.query(query);  
	  // A missing cursor, an empty result or STATUS_FAILED all count as not found, which ends
	  // polling.
	  boolean found = c != null && c.moveToFirst() && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED;
	  if(found){
	    float size = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
	    float all = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
	    // While the total size is still unknown (reported as -1), the quotient is zero or
	    // negative, so polling continues.
	    progress = size/all;
	  }
	  if(c != null) c.close();
	  if(!found) break;
	  dialogView.setProgress((int)(progress * 100));
	  sleep(500);
	}
	// Reached after success or on a not-found break; both close the dialog. Any exception closes
	// it too and is logged.
	dialogView.cancel();
        } catch(Exception e) {
          dialogView.cancel();
          Log.e(TAG, e.toString());
        }
      }
    }.start();
  }

  /**
   * Enqueues the download and stores both the manager and the download id in
   * DownloadDoneReceiver's static fields before the progress dialog reads them.
   */
  static void download(final String download_url) {
    Activity mActivity = UnityPlayer.currentActivity;
    DownloadDoneReceiver.dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);  

    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download_url));
    // Allows Wi-Fi or mobile data but not roaming. The current time in the file name keeps
    // repeated downloads from clashing in the same public directory.
    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)  
      .setAllowedOverRoaming(false)  
      .setTitle("game_installer")
      .setDescription("game_installer") 
      .setDestinationInExternalPublicDir("/zenvenor_install", "game_installer" + System.currentTimeMillis() + ".apk");

    long downloadId = DownloadDoneReceiver.dm.enqueue(request);  
    DownloadDoneReceiver.downloadId = downloadId;

    showDialog(downloadId);

    // Opens the system downloads screen on top of the game while the dialog keeps polling.
    Intent i = new Intent();
    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
    mActivity.startActivity(i);
        
  }

  /**
   * True when the server version is newer than the installed one. Equal versions, unparsable parts
   * or an empty string give false.
   */
  public static boolean shouldUpdate(String serverVer) {
    String localVer = A_GetVersion();
    return !isServerVerOlder(serverVer, localVer);
  }
  
  // server：服务器的版本
  // local：本机的版本 
  private static boolean isServerVerOlder(String server, String local) {
    // Compares up to three dot-separated numeric parts, and missing parts count as 0. For example,
    // server "1.3" against local "1.2.0" compares [1,3,0] with [1,2,0]; index 1 is larger on the
    // server, so it returns false. Parts after the third are ignored.
    if(!"".equals(server) && !"".equals(local)) {
      String[] server_arr = server.split("\\.");
      String[] local_arr = local.split("\\.");
    int[] server_versions = new int[3]; 
    int[] local_versions = new int[3]; 
    try {
       for(int i=0; i < 3; i++) {
      server_versions[i] = i < server_arr.length ? Integer.parseInt(server_arr[i]) : 0;
      local_versions[i] = i < local_arr.length ? Integer.parseInt(local_arr[i]) : 0;
    }
    } catch(NumberFormatException e) {
      // Any non-numeric part counts as older, so a malformed version never triggers an update.
      return true;
    }
    // 依次比较主、次、补丁版本
    for (int i=0; i<3; i++) {
      // The first differing part decides the result; lower parts matter only when all higher parts
      // are equal.
      if (server_versions[i] > local_versions[i])
        return false;
      else if (server_versions[i] < local_versions[i])
        return true;
    }
    }
    // 如果是同一个版本
    return true;
  }

  /**
   * Looks up a resource id by reflection on the package's generated R class. For example,
   * ("drawable", "app_icon") reads field app_icon of <package>.R$drawable. It returns -1 if the
   * class or field is missing or any other exception occurs.
   */
  public static int GetIdFromR(Context context, String the_class, String the_name) {
  int the_id = -1;
  try {
    String mPackageName = context.getPackageName();
    Class<?> r_class = Class.forName(mPackageName + ".R$" + the_class);
    Field field = r_class.getField(the_name);
    // The field is static, so the object passed to getInt is not used for the lookup.
    the_id = field.getInt(r_class);
  } catch (Exception e) {
  }
  return the_id;
  }

  // 获取设备名称，即设备型号
  public static String A_GetDeviceName(){
    return android.os.Build.MODEL;
  }

  /**
   * @Method A_SystemName
   * @Summary 获取设备端操作系统及版本
   * @Returns 返回“android_”加系统版本，如“android_4.0” 或 “android_6.0”
   */
  public static String A_SystemName(){
    return "android_" + android.os.Build.VERSION.RELEASE;
  }
 
}
