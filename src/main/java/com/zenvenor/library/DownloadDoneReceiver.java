/*
 * Starts the package installer for a finished download, but only when a DownloadManager is stored
 * in dm and the completed download's id equals downloadId; every other broadcast is ignored.
 */
package com.zenvenor.library;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

// 更新包下载完成后打开安装
public class DownloadDoneReceiver extends BroadcastReceiver
{
  public static DownloadManager dm = null;
  public static long downloadId = -1;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
    if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) || dm == null || id != downloadId)
      return;

    Uri apk = dm.getUriForDownloadedFile(id);
    Intent install = new Intent(Intent.ACTION_VIEW);
    install.setDataAndType(apk, "application/vnd.android.package-archive");
    // The receiver's Context is not an Activity, and starting an activity from such a context
    // needs a new task.
    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(install);
  }
}
