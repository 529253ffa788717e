/*
 * Service that turns download intents into progress notifications and reports the user's button
 * taps. onStartCommand reads a DownloadInfo extra and dispatches by action to start, pause, resume
 * or cancel; start records a notification id for the download and shows its notification.
 * showNotification builds either an ongoing progress notification whose pause, resume and cancel
 * buttons send intents back to this same service, or, for a completed download, a dismissable
 * notification that opens the installer, which it also launches at once. Pause and resume only
 * report events; cancel reports and removes the notification.
 */
package com.evsanor.monetize.common.apkdownload.internal.service;

import monetize.base.util.text.ErrorLogger;
import monetize.sdk.core.util.Logger;
import monetize.sdk.core.util.SdkUtils;
import monetize.sdk.core.util.event.download.DownloadEventReporter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.evsanor.monetize.common.apkdownload.internal.DownloadInfo;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadNotificationService extends Service {

    /**
     * Static counter shared by all service instances; each incrementAndGet yields the next id,
     * starting at 1.
     */
    public static AtomicInteger idCounter = new AtomicInteger();

    /**
     * Maps a download's id to its notification id so later updates and cancels hit the same
     * notification; filled only by startDownload.
     */
    public HashMap<String, Integer> notificationIds = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Clears every notification this app has posted whenever the service is created, including
        // any left from an earlier run of the service.
        mNotificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("Download Notification Service Destroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug("Download Notification Service Start");
        try {
            if (intent != null) {
                if (intent.getAction() != null) {
                    DownloadInfo downloadInfo = (DownloadInfo) intent
                            .getSerializableExtra("taptap.ad.download.internal.extra.info");

                    // Intents without an action or without the DownloadInfo extra are ignored, and
                    // an action matching none of the four branches has no effect.
                    if (downloadInfo != null) {
                        if ("taptap.ad.download.broadcast".equals(intent.getAction())) {
                            startDownload(downloadInfo);
                        } else if ("taptap.ad.download.notification.click.pause".equals(
                                intent.getAction())) {
                            pauseDownload(downloadInfo);
                        } else if ("taptap.ad.download.notification.click.resume".equals(
                                intent.getAction())) {
                            resumeDownload(downloadInfo);
                        } else if ("taptap.ad.download.notification.click.cancel".equals(
                                intent.getAction())) {
                            cancelDownload(downloadInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while handling, such as a ClassCastException from an extra of another
            // type, is logged and swallowed so the command still returns normally.
            ErrorLogger.logException(e, ErrorLogger.newMessage("Handle notification intent error "));
        }

        // START_REDELIVER_INTENT makes the system restart the service with the last intent if its
        // process is killed.
        return START_REDELIVER_INTENT;
    }

    public void showNotification(DownloadInfo info) {

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        // On API 26 and later a notification channel is required; creating one with an existing id
        // does not add a second channel, so it is created on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("taptap.ad.sdk.channel",
                    "TapTapAD",
                    NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(getApplicationContext(), channel.getId());
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
        }

        builder.setSmallIcon(android.R.drawable.arrow_down_float);
        builder.setDefaults(8);

        // state 4: download completed
        if (info.getState() != 4) {
            // Any state other than 4 gives an ongoing notification the user cannot swipe away,
            // with a progress bar and action buttons.
            builder.setOngoing(true);
            // String ids are looked up by name at run time, so the host app must contain these
            // strings; getIdentifier returns 0 for a missing name and getString then throws
            // Resources.NotFoundException.
            builder.setContentText(
                    info.getTitle()
                            + " "
                            + getString(getResources().getIdentifier("evsanor_monetize_downloading",
                            "string",
                            getPackageName()))
            );
            int downloadProgress = 0;
            try {
                // Percentage computed in long: 25,000,000 of 100,000,000 bytes gives 2,500,000,000
                // / 100,000,000 = 25. Any exception from the calculation leaves progress at 0.
                downloadProgress = (int) (100L * info.getDownloadedSize() / info.getSize());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.info("download progress:" + downloadProgress);

            // Determinate bar out of 100, matching the percentage above.
            builder.setProgress(100, downloadProgress, false);

            // Each button intent targets this service with the DownloadInfo attached, so a tap
            // re-enters onStartCommand with the matching action.
            Intent pauseIntent = new Intent(getApplicationContext(), DownloadNotificationService.class);
            pauseIntent.setAction("taptap.ad.download.notification.click.pause");
            pauseIntent.putExtra("taptap.ad.download.internal.extra.info", info);

            Intent resumeIntent = new Intent(getApplicationContext(), DownloadNotificationService.class);
            resumeIntent.setAction("taptap.ad.download.notification.click.resume");
            resumeIntent.putExtra("taptap.ad.download.internal.extra.info", info);

            Intent cancelIntent = new Intent(getApplicationContext(), DownloadNotificationService.class);
            cancelIntent.setAction("taptap.ad.download.notification.click.cancel");
            cancelIntent.putExtra("taptap.ad.download.internal.extra.info", info);

            // Pause is offered only in state 2 and resume only in states 3 and 5; cancel is added
            // for every state except 4.
            if (info.getState() == 2) {
                // The three PendingIntents share request code 0 with FLAG_UPDATE_CURRENT; their
                // different actions keep them distinct, and each rebuild updates their extras.
                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(android.R.drawable.ic_media_pause,
                                getString(getResources().getIdentifier(
                                        "evsanor_monetize_download_pause",
                                        "string",
                                        getPackageName())),
                                PendingIntent.getService(
                                        getApplicationContext(),
                                        0,
                                        pauseIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
                builder.addAction(action);
            }

            if (info.getState() == 5 || info.getState() == 3) {
                NotificationCompat.Action action =
                        new NotificationCompat.Action.Builder(android.R.drawable.ic_media_play,
                                getString(getResources().getIdentifier(
                                        "evsanor_monetize_download_resume",
                                        "string",
                                        getPackageName())),
                                PendingIntent.getService(
                                        getApplicationContext(),
                                        0,
                                        resumeIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT)).build();
                builder.addAction(action);
            }

            // In state 5 the failed string alone replaces the title-plus-downloading text set
            // above.
            if (info.getState() == 5) {
                builder.setContentText(getString(getResources().getIdentifier(
                        "evsanor_monetize_download_failed",
                        "string",
                        getPackageName())));
            }

            builder.addAction(android.R.drawable.ic_menu_delete,
                    getString(getResources().getIdentifier("evsanor_monetize_download_cancel",
                            "string",
                            getPackageName())),
                    PendingIntent.getService(getApplicationContext(),
                            0,
                            cancelIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            // State 4 (completed): not ongoing and auto-cancelled on tap, so the user can dismiss
            // it.
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            builder.setContentText(
                    info.getTitle()
                            + " "
                            + getString(getResources().getIdentifier("evsanor_monetize_download_completed",
                            "string",
                            getPackageName()))
            );

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                    0,
                    SdkUtils.getInstallIntent(getApplicationContext(), info.getPath()),
                    0);
            builder.setContentIntent(pendingIntent);

            Context applicationContext = getApplicationContext();
            Intent installIntent =
                    SdkUtils.getInstallIntent(applicationContext, info.getPath());
            // Besides being the tap target, the installer is started right away from the
            // application context, which requires FLAG_ACTIVITY_NEW_TASK on the intent; that flag
            // has to come from getInstallIntent.
            applicationContext.startActivity(installIntent);
            Logger.info("Download complete, install.");
        }

        Notification notification = builder.build();
        // Posting under the same id replaces this download's earlier notification rather than
        // adding another one.
        mNotificationManager.notify(getNotificationId(info), notification);
    }

    /**
     * Returns the id recorded by startDownload; for a download id not in the map it returns the
     * next counter value without recording it.
     */
    public final int getNotificationId(DownloadInfo downloadInfo) {
        Integer notificationId = notificationIds.get(downloadInfo.getId());
        return notificationId == null ? idCounter.incrementAndGet() : notificationId;
    }

    /**
     * Reports the cancel event with the download's metadata, then removes its notification; the
     * map entry is kept.
     */
    public void cancelDownload(DownloadInfo info) {

        DownloadEventReporter.INSTANCE.reportCancel(
                getApplicationContext(),
                info.getTitle(),
                info.getUrl(),
                info.getPath(),
                info.getAppid(),
                info.getAaid(),
                info.getSales(),
                info.getProduct()
        );

        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(getNotificationId(info));
    }

    /**
     * Only reports the pause; the notification is left unchanged and nothing here touches the
     * download.
     */
    public void pauseDownload(DownloadInfo info) {
        DownloadEventReporter.INSTANCE.reportPause(
                getApplicationContext(),
                info.getTitle(),
                info.getUrl(),
                info.getPath(),
                info.getAppid(),
                info.getAaid(),
                info.getSales(),
                info.getProduct()
        );
    }

    public void startDownload(DownloadInfo info) {
        // Records the id before showing, so showNotification and later cancels use the same
        // notification; a repeat start keeps the id already stored.
        notificationIds.put(info.getId(), getNotificationId(info));
        showNotification(info);
    }

    /**
     * Like pause, this only reports the event.
     */
    public void resumeDownload(DownloadInfo info) {
        DownloadEventReporter.INSTANCE.reportResume(
                getApplicationContext(),
                info.getTitle(),
                info.getUrl(),
                info.getPath(),
                info.getAppid(),
                info.getAaid(),
                info.getSales(),
                info.getProduct()
        );
    }
}
