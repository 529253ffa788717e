/*
 * Started service that runs download tasks on a fixed pool of three threads, with one DownloadTask
 * per url-and-path pair. Each start intent carries a DownloadRequest; its dictate value decides
 * whether the service enters the foreground, and handleRequest uses it to create, cancel or
 * replace the task. Destroying the service shuts the pool down and leaves the foreground.
 */
package com.evsanor.monetize.common.apkdownload.internal.service;

import monetize.base.util.text.ErrorLogger;
import monetize.sdk.core.util.Logger;
import monetize.sdk.core.util.SdkUtils;
import monetize.sdk.core.util.event.download.DownloadTask;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.evsanor.monetize.common.apkdownload.internal.DownloadRequest;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownloadService extends Service {

    /**
     * Three core and three maximum threads over an unbounded queue: at most three downloads run at
     * once and the rest wait in order; keep-alive 0 has no effect because core threads do not time
     * out by default.
     */
    public ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            3,
            3,
            0,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<>()
    );

    /**
     * Active tasks keyed by the md5 of url plus path; in this class it is read and written only
     * inside the synchronized handleRequest.
     */
    public HashMap<String, DownloadTask> downloadTasks = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.info("Destroy Download Service");
        // shutdown lets running and queued tasks finish but accepts no new ones; a recreated
        // service gets a new instance with its own pool.
        threadPool.shutdown();

        try {
            stopForeground(true);
        } catch (Exception e) {
            ErrorLogger.logException(e, ErrorLogger.newMessage("Destroy Download Service error "));
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("Start Download Service");
        try {
            if (intent != null) {
                if (intent.hasExtra("download_service_intent_extra")) {
                    // The cast throws ClassCastException if the extra holds another type; the
                    // catch below logs it.
                    DownloadRequest request = (DownloadRequest) intent.getSerializableExtra(
                            "download_service_intent_extra");

                    // Dictate 2 puts the service in the foreground with a minimal notification;
                    // any other dictate leaves the foreground and removes that notification.
                    if (request.getDictate() == 2) {
                        Notification.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel("taptap.ad.sdk.channel",
                                    "TapTapAD",
                                    NotificationManager.IMPORTANCE_LOW);
                            builder = new Notification.Builder(this, channel.getId());
                            NotificationManager mManager = (NotificationManager) getSystemService(
                                    NOTIFICATION_SERVICE);
                            mManager.createNotificationChannel(channel);
                        } else {
                            builder = new Notification.Builder(this);
                        }
                        builder.setContentText("");
                        builder.setSmallIcon(android.R.drawable.arrow_down_float);
                        Notification notification = builder.build();
                        // A fixed id, so repeated foreground starts replace a single notification.
                        startForeground(999, notification);
                    } else {
                        stopForeground(true);
                    }

                    handleRequest(request);
                }
            }
        } catch (Exception e) {
            Logger.error(ErrorLogger.newMessage("Download Service Error ")
                    .append(e.getMessage())
                    .toString());
        }
        // START_NOT_STICKY: if the process is killed the service is not restarted, and requests
        // are lost unless they are sent again.
        return START_NOT_STICKY;
    }

    /**
     * Synchronized on the service; the recursive call below re-enters the lock it already holds.
     */
    public final synchronized void handleRequest(DownloadRequest request) {
        // tasks are keyed by a hash of url and path
        String id = SdkUtils.md5(request.getUrl() + request.getPath());
        DownloadTask task = downloadTasks.get(id);
        if (task == null) {
            // With no task for this key, dictate 3 does nothing, dictate 4 creates a task only to
            // cancel and drop it at once, and any other dictate queues a new task on the pool.
            if (request.getDictate() != 3) {
                task = new DownloadTask(
                        this,
                        request.getTitle(),
                        request.getUrl(),
                        request.getPath(),
                        request.getAppid(),
                        request.getAaid(),
                        request.getSales(),
                        request.getProduct()
                );
                downloadTasks.put(id, task);

                if (request.getDictate() == 4) {
                    task.cancel();
                    downloadTasks.remove(id);
                } else {
                    threadPool.execute(task);
                }
            }
        } else {
            // An existing task is always removed from the map. Dictate 4 cancels it; otherwise it
            // is flagged replaced, and dictate 2 recurses, now finding no entry and queuing a
            // fresh task. Example: a second dictate-2 request for the same url and path marks the
            // old task replaced and starts a new one, while dictate 3 only marks it.
            downloadTasks.remove(id);
            if (request.getDictate() == 4) {
                task.cancel();
            } else {
                task.replaced = true;
                if (request.getDictate() == 2) {
                    handleRequest(request);
                }
            }
        }
    }
}
