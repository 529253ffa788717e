/*
 * Stand-in for the Monetize SDK core's download task (the core library is not in this
 * repository): downloads url to path over HTTP, going on from a partial file with a Range request,
 * and tells DownloadNotificationService its progress: state 2 as it goes, 3 when replaced
 * (paused), 4 when done, 5 on an error.
 */
package monetize.sdk.core.util.event.download;

import android.content.Context;
import android.content.Intent;

import com.evsanor.monetize.common.apkdownload.internal.DownloadInfo;
import com.evsanor.monetize.common.apkdownload.internal.DownloadRequest;
import com.evsanor.monetize.common.apkdownload.internal.service.DownloadNotificationService;

import monetize.sdk.core.util.Logger;
import monetize.sdk.core.util.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask implements Runnable {

  /** Set by DownloadService when another request takes this download's place: it stops, paused. */
  public volatile boolean replaced = false;

  private volatile boolean cancelled = false;

  private final Context context;
  private final DownloadRequest request;

  public DownloadTask(Context context, String title, String url, String path, String appid,
      String aaid, String sales, String product) {
    this.context = context;
    this.request = new DownloadRequest(2, title, url, path, appid, aaid, sales, product);
  }

  /**
   * Stops the download at its next chunk and deletes the partial file.
   */
  public void cancel() {
    cancelled = true;
    new File(request.getPath()).delete();
  }

  @Override
  public void run() {
    File file = new File(request.getPath());
    long downloaded = file.length();
    long size = 0;
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
      if (downloaded > 0) {
        connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
      }
      int code = connection.getResponseCode();
      if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
        throw new IOException("HTTP " + code);
      }
      // a server that ignores the Range header sends the whole file again
      boolean append = code == HttpURLConnection.HTTP_PARTIAL;
      if (!append) {
        downloaded = 0;
      }
      long length = connection.getContentLengthLong();
      size = length < 0 ? 0 : downloaded + length;
      File parent = file.getParentFile();
      if (parent != null) {
        parent.mkdirs();
      }
      try (InputStream in = connection.getInputStream();
          OutputStream out = new FileOutputStream(file, append)) {
        byte[] buffer = new byte[8192];
        long reportedPercent = -1;
        int n;
        // a stop seen after a read drops that chunk: nothing is written or reported after it
        while ((n = in.read(buffer)) != -1 && !cancelled && !replaced) {
          out.write(buffer, 0, n);
          downloaded += n;
          long percent = size > 0 ? 100 * downloaded / size : downloaded;
          if (percent != reportedPercent) {
            reportedPercent = percent;
            report(2, downloaded, size);
          }
        }
      }
      if (cancelled) {
        file.delete();
      } else {
        report(replaced ? 3 : 4, downloaded, replaced ? size : downloaded);
      }
    } catch (IOException e) {
      Logger.error("Download failed: " + request.getUrl() + " " + e);
      if (!cancelled) {
        report(5, downloaded, size);
      }
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  private void report(int state, long downloaded, long size) {
    DownloadInfo info = new DownloadInfo(SdkUtils.md5(request.getUrl() + request.getPath()), state,
        downloaded, size, request);
    Intent intent = new Intent(context, DownloadNotificationService.class);
    intent.setAction("taptap.ad.download.broadcast");
    intent.putExtra("taptap.ad.download.internal.extra.info", info);
    context.startService(intent);
  }
}
