/*
 * Stand-in for the Monetize SDK base library's error logger (not in this repository).
 */
package monetize.base.util.text;

import android.util.Log;

public class ErrorLogger {
  public static StringBuilder newMessage(String text) {
    return new StringBuilder(text);
  }

  public static void logException(Throwable e, CharSequence message) {
    Log.e("Monetize", message.toString(), e);
  }
}
