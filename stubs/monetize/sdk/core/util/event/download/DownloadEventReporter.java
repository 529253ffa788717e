/*
 * Stand-in for the Monetize SDK core's download event reporter (the core library is not in this
 * repository): it tells DownloadService what the user chose on the download notification, as a
 * DownloadRequest with dictate 3 (pause), 2 (resume) or 4 (cancel).
 */
package monetize.sdk.core.util.event.download;

import android.content.Context;
import android.content.Intent;

import com.evsanor.monetize.common.apkdownload.internal.DownloadRequest;
import com.evsanor.monetize.common.apkdownload.internal.service.DownloadService;

public enum DownloadEventReporter {
  INSTANCE;

  public void reportPause(Context context, String title, String url, String path, String appid,
      String aaid, String sales, String product) {
    send(context, new DownloadRequest(3, title, url, path, appid, aaid, sales, product));
  }

  public void reportResume(Context context, String title, String url, String path, String appid,
      String aaid, String sales, String product) {
    send(context, new DownloadRequest(2, title, url, path, appid, aaid, sales, product));
  }

  public void reportCancel(Context context, String title, String url, String path, String appid,
      String aaid, String sales, String product) {
    send(context, new DownloadRequest(4, title, url, path, appid, aaid, sales, product));
  }

  private void send(Context context, DownloadRequest request) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra("download_service_intent_extra", request);
    context.startService(intent);
  }
}
