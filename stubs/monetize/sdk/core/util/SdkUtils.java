/*
 * Stand-in for the Monetize SDK core's utilities (the core library is not in this repository).
 */
package monetize.sdk.core.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkUtils {
  private static Context sApplicationContext;

  public static void requireNonNull(Object obj, String message) {
    if (obj == null) {
      throw new NullPointerException(message);
    }
  }

  /**
   * Lower-case hex MD5 of the text's UTF-8 bytes.
   */
  public static String md5(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
      return String.format("%032x", new BigInteger(1, digest));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Opens the APK file at path with the package installer, in a new task.
   */
  public static Intent getInstallIntent(Context context, String path) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  /**
   * Enables the service the manifest declares under className.
   */
  public static void registerService(Context context, String className) {
    context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className),
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
  }

  public static void initSdk(Context context) {
    sApplicationContext = context.getApplicationContext();
  }
}
