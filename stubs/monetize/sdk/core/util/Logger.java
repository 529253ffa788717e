/*
 * Stand-in for the Monetize SDK core's logger (the core library is not in this repository).
 * level 1 logs errors, 2 also info, 3 also debug.
 */
package monetize.sdk.core.util;

import android.util.Log;

public class Logger {
  private static final String TAG = "Monetize";

  public static int level = 1;

  public static void logTagged(String tag, String msg) {
    if (level >= 2) {
      Log.i(tag, msg);
    }
  }

  public static void info(String msg) {
    logTagged(TAG, msg);
  }

  public static void debug(String msg) {
    if (level >= 3) {
      Log.d(TAG, msg);
    }
  }

  public static void error(String msg) {
    Log.e(TAG, msg);
  }
}
