/*
 * Posts one notification when its broadcast arrives, built only from the intent's extras: id,
 * texts, icon resource names, colour, sound, vibrate and lights flags, and the class name of the
 * activity a tap opens. The id keys both the posted notification and the request code of its tap
 * intent, so a later broadcast with the same id replaces the earlier notification.
 */
package com.zenvenor.library;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

// SetNotification 和 SetRepeatingNotification 定时触发: 显示 extras 描述的通知
public class UnityNotificationManager extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing id defaults to 0, so all broadcasts without one share a single notification slot.
    int id = intent.getIntExtra("id", 0);
    int color = intent.getIntExtra("color", 0);
    int defaults = 0;
    if (intent.getBooleanExtra("sound", false))
      defaults |= Notification.DEFAULT_SOUND;
    if (intent.getBooleanExtra("vibrate", false))
      defaults |= Notification.DEFAULT_VIBRATE;

    // 点击通知打开游戏的 Activity
    Intent open = new Intent().setClassName(context, intent.getStringExtra("activity"));
    PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, 0);

    Notification.Builder builder = new Notification.Builder(context)
      .setTicker(intent.getStringExtra("ticker"))
      .setContentTitle(intent.getStringExtra("title"))
      .setContentText(intent.getStringExtra("message"))
      .setSmallIcon(SupportClass.GetIdFromR(context, "drawable", intent.getStringExtra("s_icon")))
      .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
          SupportClass.GetIdFromR(context, "drawable", intent.getStringExtra("l_icon"))))
      .setColor(color)
      .setDefaults(defaults)
      .setContentIntent(contentIntent)
      .setAutoCancel(true);
    if (intent.getBooleanExtra("lights", false))
      builder.setLights(color, 1000, 1000);

    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(id, builder.build());
  }
}
