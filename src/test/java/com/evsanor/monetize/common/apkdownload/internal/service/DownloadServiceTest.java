/*
 * Drives DownloadService and DownloadNotificationService against a local HTTP server. A request
 * intent starts a download into a temporary folder. The intents that service starts are handed to
 * their services by the test, playing Android's part. Each intent carrying the broadcast action
 * adds its DownloadInfo to reports. The state numbers seen are 2 first, 3 after a pause, 4 on
 * completion and 5 on failure. The tests cover a full download that opens the installer, pause and
 * resume through notification actions and a Range header, cancel, and failed downloads.
 */
package com.evsanor.monetize.common.apkdownload.internal.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evsanor.monetize.common.apkdownload.internal.DownloadInfo;
import com.evsanor.monetize.common.apkdownload.internal.DownloadRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * 64 KiB of content, so HALF is 32768 bytes.
     */
    private static final byte[] APK = new byte[64 * 1024];
    private static final int HALF = APK.length / 2;

    static {
        // The fixed seed gives the same content on every run, so byte-for-byte checks are
        // repeatable.
        new Random(1).nextBytes(APK);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ServiceController<DownloadService> downloads =
            Robolectric.buildService(DownloadService.class).create();
    private final ServiceController<DownloadNotificationService> notifications =
            Robolectric.buildService(DownloadNotificationService.class).create();
    /** The progress the notification service was told, in order. */
    private final List<DownloadInfo> reports = new ArrayList<>();
    /**
     * The Range header of each request, in order, with null for a request that had none.
     */
    private final List<String> ranges = new ArrayList<>();
    /** The first request for /slow.apk sends half the file, then waits for this. */
    private final CountDownLatch slowHalf = new CountDownLatch(1);
    private HttpServer server;
    private File apk;

    @Before
    public void setUp() throws IOException {
        apk = new File(folder.getRoot(), "downloads/game.apk");
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool keeps a slow request blocked on the latch from holding up a later request,
        // such as a resume.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/game.apk", exchange -> serve(exchange, false));
        server.createContext("/slow.apk", exchange -> serve(exchange, true));
        server.start();
    }

    @After
    public void tearDown() {
        // Releases any handler still waiting on the latch, so it does not wait out its ten seconds
        // after the test.
        slowHalf.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange exchange, boolean slow) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        // Strips everything but digits: "bytes=32768-" becomes 32768. This parsing relies on the
        // range having no end value.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        }
        // A ranged request gets 206 with a length of only the remaining bytes, for example 65536 -
        // 32768 = 32768.
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, APK.length - from);
        try (OutputStream body = exchange.getResponseBody()) {
            // Only the first request for the slow file stops halfway; a resumed request, with from
            // above 0, gets the rest at once.
            if (slow && from == 0) {
                body.write(APK, 0, HALF);
                body.flush();
                // If the latch is never released, the wait ends after ten seconds and the rest of
                // the file is sent anyway.
                slowHalf.await(10, TimeUnit.SECONDS);
                body.write(APK, HALF, APK.length - HALF);
            } else {
                body.write(APK, from, APK.length - from);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The tests use dictate 2 to start a download and 4 to cancel one.
     */
    private void request(int dictate, String url) {
        DownloadRequest request = new DownloadRequest(dictate, "Game", url, apk.getPath(), "2002", "aaid", "sales", "product");
        downloads.withIntent(new Intent(app, DownloadService.class).putExtra("download_service_intent_extra", request))
                .startCommand(0, 1);
    }

    /** Android's part: hands each service started since the last call to its service. */
    private void deliverStartedServices() {
        Intent intent;
        // Empties the whole queue of started services, including intents queued by the services'
        // own handling.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                downloads.withIntent(intent).startCommand(0, 1);
            } else {
                DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("taptap.ad.download.internal.extra.info");
                // Only intents with the broadcast action count as reports, but every such intent
                // still reaches the notification service.
                if ("taptap.ad.download.broadcast".equals(intent.getAction())) {
                    reports.add(info);
                }
                notifications.withIntent(intent).startCommand(0, 1);
            }
        }
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds. Each round delivers pending intents,
        // because progress arrives only as started-service intents.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            deliverStartedServices();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private void awaitState(int state) throws InterruptedException {
        await(() -> !reports.isEmpty() && reports.get(reports.size() - 1).getState() == state);
    }

    /** The download's notification, or null when there is none. */
    private Notification notification() {
        if (reports.isEmpty()) {
            return null;
        }
        // Looks up the notification id under the download id from the first report. The result is
        // null once the service has removed the entry.
        Integer id = notifications.get().notificationIds.get(reports.get(0).getId());
        return id == null ? null : shadowOf(notificationManager).getNotification(id);
    }

    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String actions(Notification notification) {
        StringBuilder titles = new StringBuilder();
        for (Notification.Action action : notification.actions) {
            titles.append(action.title).append(' ');
        }
        // Titles are joined with spaces, for example "Pause Cancel".
        return titles.toString().trim();
    }

    /** The user taps the notification's action with this title. */
    private void tap(String title) throws Exception {
        for (Notification.Action action : notification().actions) {
            // contentEquals is used because an action title is a CharSequence, not always a
            // String.
            if (title.contentEquals(action.title)) {
                action.actionIntent.send();
            }
        }
        // Passes on the service intents the tapped action's PendingIntent started.
        deliverStartedServices();
    }

    @Test
    public void downloadsTheWholeFileAndOpensTheInstaller() throws Exception {
        request(2, url("/game.apk"));
        awaitState(4);

        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        DownloadInfo done = reports.get(reports.size() - 1);
        assertEquals(APK.length, done.getDownloadedSize());
        assertEquals(reports.get(0).getId(), done.getId());
        // The first report carries state 2, and the one checked above carries state 4.
        assertEquals(2, reports.get(0).getState());
        assertEquals("Game download completed", text(notification()));
        // Completion starts a VIEW activity for the file's Uri with the package-archive MIME type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pauseAndResumeFromTheNotification() throws Exception {
        request(2, url("/slow.apk"));
        // Waiting until exactly HALF bytes are reported means 32768 / 65536 = 50 on a progress
        // scale of 100.
        await(() -> !reports.isEmpty() && reports.get(reports.size() - 1).getDownloadedSize() == HALF);
        Notification downloading = notification();
        assertEquals("Game downloading", text(downloading));
        assertEquals(50, downloading.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, downloading.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("Pause Cancel", actions(downloading));

        // Pause is tapped while the server is still blocked. Releasing the latch afterwards lets
        // the service stop with exactly HALF bytes on disk and report state 3.
        tap("Pause");
        slowHalf.countDown();
        awaitState(3);
        assertEquals(HALF, apk.length());
        assertEquals("Resume Cancel", actions(notification()));

        tap("Resume");
        awaitState(4);
        // The resume request asked for the rest of the file starting at byte 32768.
        assertEquals("bytes=" + HALF + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void cancelFromTheNotificationStopsAndDeletes() throws Exception {
        request(2, url("/slow.apk"));
        await(() -> apk.length() == HALF && notification() != null);

        tap("Cancel");
        // Tapping Cancel removes the notification at once, before the running task has finished.
        assertNull(notification());
        slowHalf.countDown();
        // One completed task in the service's pool shows the cancelled download has ended after
        // the server was released.
        await(() -> downloads.get().threadPool.getCompletedTaskCount() == 1);
        deliverStartedServices();
        assertFalse(apk.exists());
        assertNull(notification());
        // The last report still has state 2, so the cancel added no report of its own.
        assertEquals(2, reports.get(reports.size() - 1).getState());

        // a cancel with no task running deletes what a download left
        assertTrue(apk.createNewFile());
        request(4, url("/slow.apk"));
        // This is checked right after the request without waiting, so a cancel with no running
        // task deletes the file within the start command itself.
        assertFalse(apk.exists());
    }

    @Test
    public void aFailedDownloadOffersResume() throws Exception {
        // No context serves this path, so the server answers 404, and the download ends in state 5
        // with Resume and Cancel offered.
        request(2, url("/missing.apk"));
        awaitState(5);
        assertEquals("Download failed", text(notification()));
        assertEquals("Resume Cancel", actions(notification()));

        int closedPort;
        // Binds and then closes a socket, leaving a port where nothing is listening.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        // Clearing the reports makes awaitState wait for the new download's report, not the
        // earlier failure.
        reports.clear();
        request(2, "http://127.0.0.1:" + closedPort + "/game.apk");
        awaitState(5);
        // A download that cannot connect leaves no file behind.
        assertFalse(apk.exists());
    }
}
