// Replacement for the outside polling service that no registry serves: on each start it shows the
// notify that NotifySharedPreferences holds for the current "<hour>_<minute>", as
// "at_<title>_<content>" or "after_<title>_<content>"; an "after_" one is shown once.
package com.ryantang.rtpollingdemo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Calendar;

public class PollingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences notifies = getSharedPreferences("NotifySharedPreferences", MODE_PRIVATE);
        Calendar now = Calendar.getInstance();
        String key = now.get(Calendar.HOUR_OF_DAY) + "_" + now.get(Calendar.MINUTE);
        String value = notifies.getString(key, null);
        if ("true".equals(notifies.getString("Enabled", null)) && value != null) {
            String[] parts = value.split("_", 3);
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(parts[1])
                    .setContentText(parts.length > 2 ? parts[2] : "")
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(key.hashCode(), notification);
            if (value.startsWith("after_"))
                notifies.edit().remove(key).commit();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
