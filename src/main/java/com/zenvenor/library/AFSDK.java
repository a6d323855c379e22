/*
 * Connects the game to the channel SDK class through one shared instance. init keeps the Activity,
 * loads afsdk.properties from the assets into a string table, starts recording the battery level
 * and starts the SDK. callFunction turns a game-side name, registered with registerFunction, into
 * an SDK method and calls it by reflection. getValue and setValue let both sides share strings
 * through the table, and sendEmptyMessage sends a numeric code back to the game object. getContext
 * returns null until init has run.
 */
package com.zenvenor.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.calbevio.sdk.SDK;
import com.unity3d.player.UnityPlayer;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

// 游戏与渠道SDK之间的桥: 游戏调用 init 和 callFunction, SDK 通过 sendEmptyMessage 回复游戏
public class AFSDK
{
  public static final String TAG = "Unity";
  // 接收 sendEmptyMessage 消息的游戏对象和方法
  public static final String GAME_OBJECT = "AFSDK";
  public static final String GAME_METHOD = "OnSdkMessage";

  /**
   * Created when the class loads, so getInstance never returns null and every caller shares one
   * Activity, value table and function map.
   */
  private static AFSDK instance = new AFSDK();

  private Activity mActivity = null;
  private Properties mValues = new Properties();
  /**
   * Maps a game-side function name to the name of an SDK method.
   */
  private Map<String, String> mFunctions = new HashMap<String, String>();

  public static AFSDK getInstance()
  {
    return instance;
  }

  // 游戏的 Activity 在 onCreate 中调用
  public void init(Activity activity)
  {
    mActivity = activity;
    // A new table on each init drops every value set before, so values the game needs must be set
    // after init.
    mValues = new Properties();
    try {
      // Read as UTF-8 so non-ASCII values load as written; a missing or unreadable file is only
      // logged, which leaves the table empty and makes getValue return null.
      mValues.load(new InputStreamReader(activity.getAssets().open("afsdk.properties"), "UTF-8"));
    } catch (Exception e) {
      Log.e(TAG, "afsdk.properties: " + e);
    }

    // ACTION_BATTERY_CHANGED is sticky, so the receiver also gets the last posted battery state,
    // not only later changes.
    activity.registerReceiver(new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
          int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
          // Stored as a fraction: level 30 over scale 200 gives 0.15. A missing level reads 0, and
          // a missing scale counts as 100.
          SupportClass.TheBattery = (float) level / scale;
        }
      }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    SDK.globalInit();
    SDK.androidOnCreate();
  }

  public void registerFunction(String name, String method)
  {
    mFunctions.put(name, method);
  }

  // 调用 SDK 中以 name 注册的静态方法
  public void callFunction(String name, Object... args)
  {
    // An unregistered name gives null, which no method name equals, so the loop finds nothing and
    // the missing function is logged.
    String method = mFunctions.get(name);
    try {
      // Matches by name only: with overloads, whichever public method getMethods lists first is
      // called, and arguments that don't fit it throw IllegalArgumentException, which is logged
      // below.
      for (Method m : SDK.class.getMethods()) {
        if (m.getName().equals(method)) {
          // The null receiver works only for static methods; exceptions from inside the method
          // arrive wrapped in InvocationTargetException and are logged, not rethrown.
          m.invoke(null, args);
          return;
        }
      }
      Log.e(TAG, "callFunction: no function " + name);
    } catch (Exception e) {
      Log.e(TAG, "callFunction " + name, e);
    }
  }

  public Context getContext()
  {
    return mActivity;
  }

  public String getValue(String key)
  {
    return mValues.getProperty(key);
  }

  public void setValue(String key, String value)
  {
    mValues.setProperty(key, value);
  }

  public void sendEmptyMessage(int what)
  {
    // The code reaches the game as decimal text: 1002 becomes "1002".
    UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, String.valueOf(what));
  }

  public void ToastMessage(String message)
  {
    SupportClass.A_Message(message);
  }
}
