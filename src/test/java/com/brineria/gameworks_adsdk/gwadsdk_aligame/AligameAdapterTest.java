/*
 * Checks the aligame adapter as the game sees it: through the strings AdEvents records and through
 * the views added to the activity's content root. JUnit builds a fresh adapter, event log and
 * activity for each test, while setUp rewrites the shared settings and registers the splash
 * service binder. Loads are posted from threads onto the paused main looper. Tests therefore wait
 * with awaitPosts for the posts to arrive, then advance the clock with idleFor before checking
 * what loaded. The expected lists pin down both the order and the text of each callback.
 */
package com.brineria.gameworks_adsdk.gwadsdk_aligame;

import static com.brineria.gameworks_adsdk.Host.awaitPosts;
import static com.brineria.gameworks_adsdk.Host.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brineria.gameworks_adsdk.AdEvents;
import com.brineria.gameworks_adsdk.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AligameAdapterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdEvents events = new AdEvents("aligame", false);
    /**
     * Shared state still lives in the GWADLocalData singleton, which setUp rewrites before each
     * test.
     */
    private final GWADSDK_aligame adapter = new GWADSDK_aligame();

    @Before
    public void setUp() {
        // Registered before any initComponents so the adapter's binding resolves to the
        // SplashAdDataService instance.
        Host.registerSplashService(app);
        // Every scene id and priority set: the baseline under which start expects seven posts.
        AdEvents.settings("aligame", "appid", "ali-1", "inst_scene_id", "inst-1",
                "video_scene_id", "video-1", "banner_scene_id", "banner-1",
                "inst_priority", "5", "video_priority", "5", "banner_priority", "5");
        adapter.setAdListener(events);
        adapter.setAdRewardListener(events);
        adapter.setBannerListener(events);
    }

    /** initComponents and preloadAd, as a game calls them, then every load has run. */
    private void start() throws InterruptedException {
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);
        // three loads from init, three from preload, and the service connection
        awaitPosts(7);
        // 5000 ms covers the longest load delay, so every type has loaded before take discards the
        // load callbacks.
        idleFor(5000);
        // Drops the load callbacks, so each test's assertions see only what follows.
        events.take();
    }

    private ViewGroup contentRoot() {
        return activity.findViewById(android.R.id.content);
    }

    /** The last banner container's placeholder, or null when it holds none. */
    private TextView bannerPlaceholder() {
        // The last child of the content root is taken as the container, which holds only while the
        // banner container is the latest view added.
        ViewGroup container = (ViewGroup) contentRoot().getChildAt(contentRoot().getChildCount() - 1);
        ViewGroup bannerView = (ViewGroup) container.getChildAt(0);
        return bannerView.getChildCount() == 0 ? null : (TextView) bannerView.getChildAt(0);
    }

    @Test
    public void initLoadsEachTypeAfterItsDelay() throws InterruptedException {
        adapter.enableTestMode();
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);
        awaitPosts(7);
        // The test expects a single bound connection after both init and preload.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        // drawing the banner may move the clock a frame further: the steps leave room for it
        idleFor(400);
        // At 400 ms nothing has loaded yet; each load below reports twice, once from init's
        // schedule and once from preload's.
        assertTrue(events.take().isEmpty());
        idleFor(200);
        // At 600 ms both banner loads have reported, and inst is still unloaded.
        assertEquals(Arrays.asList("onBannerLoaded:aligame", "onBannerLoaded:aligame"), events.take());
        assertFalse(adapter.isInstAdAvaliable());
        idleFor(1000);
        // At 1600 ms both inst loads have reported.
        assertEquals(Arrays.asList("onInstADLoaded:ready", "onInstADLoaded:ready"), events.take());
        assertTrue(adapter.isInstAdAvaliable());
        idleFor(3000);
        // At 4600 ms video is not ready; by 5100 ms it is.
        assertFalse(adapter.isVideoAdAvaliable());
        idleFor(500);
        assertTrue(adapter.isVideoAdAvaliable());
    }

    @Test
    public void lowPrioritiesOrMissingSceneIdsLoadNothing() throws InterruptedException {
        // With inst_priority 1 and the other priorities missing, the test expects nothing to load,
        // not even the service binding.
        AdEvents.settings("aligame", "appid", "ali-1", "inst_scene_id", "inst-1",
                "video_scene_id", "video-1", "banner_scene_id", "banner-1", "inst_priority", "1");
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);
        idleFor(5000);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        adapter.showAd(activity, "inst");
        adapter.showBanner(activity);
        // When nothing was loaded, showing reports neither a failure nor a show, unlike the
        // not-ready show in instShowRewardsClosesAndLoadsAgain.
        assertTrue(events.take().isEmpty());

        // a type whose scene id is not set is not loaded
        AdEvents.settings("aligame", "appid", "ali-1", "video_scene_id", "video-1",
                "inst_priority", "5", "video_priority", "5");
        // Only initComponents runs here, so two posts are awaited: the video load and the service
        // connection.
        adapter.initComponents(activity);
        awaitPosts(2);
        idleFor(5000);
        assertFalse(adapter.isInstAdAvaliable());
        assertTrue(adapter.isVideoAdAvaliable());
    }

    @Test
    public void instShowRewardsClosesAndLoadsAgain() throws InterruptedException {
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);
        // showAd runs before the posted loads have been idled, so the adapter has no inst yet.
        adapter.showAd(activity, "inst");
        assertEquals(Collections.singletonList("onShowFailed:fail,aligame inst ad not ready"), events.take());

        awaitPosts(7);
        idleFor(5000);
        events.take();
        adapter.showAd(activity, "inst");
        // A successful inst show reports show, reward and close in that order, then a new inst
        // load, so the slot is available again at once.
        assertEquals(Arrays.asList("onShowSuccess:ok", "onADRewardSuccess:ok", "onADClose:ok",
                "onInstADLoaded:ready"), events.take());
        assertTrue(adapter.isInstAdAvaliable());
    }

    @Test
    public void videoShowRewardsClosesAndLoadsAgain() throws InterruptedException {
        adapter.initComponents(activity);
        adapter.preloadAd(activity, events);
        adapter.showAd(activity, "video");
        assertEquals(Collections.singletonList("onShowFailed:fail,aligame video ad not ready"), events.take());

        awaitPosts(7);
        idleFor(5000);
        events.take();
        adapter.showAd(activity, "video");
        // Unlike inst, no load callback follows the close here, yet the test expects video to be
        // available again.
        assertEquals(Arrays.asList("onShowSuccess:ok", "onADRewardSuccess:ok", "onADClose:ok"), events.take());
        assertTrue(adapter.isVideoAdAvaliable());
    }

    @Test
    public void aLoadErrorIsReportedAndRetriedSixTimes() throws InterruptedException {
        start();
        // Without inst_scene_id, the next inst load fails with "position id is empty".
        AdEvents.settings("aligame", "appid", "ali-1", "inst_priority", "5");
        adapter.reloadInstAd(activity);

        // Seven failures from one reloadInstAd, the first attempt plus six retries, all heard
        // without any idleFor in between.
        assertEquals(Collections.nCopies(7, "onPreloadFailed:fail,position id is empty"), events.take());
        assertFalse(adapter.isInstAdAvaliable());
        adapter.reloadVideoAd(activity);
        // Video reports its failure once, with no retries.
        assertEquals(Collections.singletonList("onPreloadFailed:fail,position id is empty"), events.take());
    }

    @Test
    public void bannerShowsHidesAndShowsAgainWithoutALoad() throws InterruptedException {
        // With banner_priority 1, showBanner still creates and loads a banner on demand, reporting
        // show before loaded.
        AdEvents.settings("aligame", "appid", "ali-1", "banner_scene_id", "banner-1",
                "inst_priority", "5", "banner_priority", "1");
        adapter.initComponents(activity);
        // Child count before the show, used to check that exactly one container is added.
        int roots = contentRoot().getChildCount();
        adapter.showBanner(activity);

        assertEquals(Arrays.asList("onBannerShow:aligame", "onBannerLoaded:aligame"), events.take());
        assertEquals(roots + 1, contentRoot().getChildCount());
        TextView placeholder = bannerPlaceholder();
        assertEquals("AD", placeholder.getText().toString());
        assertTrue(placeholder.isShown());
        // The placeholder's grandparent is the container, whose FrameLayout params carry the
        // gravity; with no gravity set, the test expects bottom, centred horizontally.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) placeholder.getParent().getParent()).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);

        adapter.hideBanner(activity);
        assertFalse(placeholder.isShown());
        // Showing again after a hide reports only onBannerShow and reuses the same placeholder,
        // with no new load or view.
        adapter.showBanner(activity);
        assertEquals(Collections.singletonList("onBannerShow:aligame"), events.take());
        assertSame(placeholder, bannerPlaceholder());
        assertTrue(placeholder.isShown());
        assertTrue(adapter.isBannerAdAvaliable());
        // The test expects availability to follow the settings as they are now, so clearing the
        // banner settings turns it false even though the banner view still exists.
        AdEvents.settings("aligame", "appid", "ali-1");
        assertFalse(adapter.isBannerAdAvaliable());
    }

    @Test
    public void bannerGravityAndAClickThatClosesIt() throws InterruptedException {
        AdEvents.settings("aligame", "appid", "ali-1", "banner_scene_id", "banner-1",
                "inst_priority", "5", "banner_priority", "1");
        adapter.initComponents(activity);
        // Set before showBanner; the test expects CENTER_HORIZONTAL to be added to the given
        // gravity.
        adapter.setBannerLayoutGravity(Gravity.TOP);
        adapter.showBanner(activity);
        TextView placeholder = bannerPlaceholder();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) placeholder.getParent().getParent()).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        events.take();

        // the user closes it: the banner hides and a hidden one is loaded
        placeholder.performClick();
        // The replacement's load is reported before the close; the old placeholder is detached and
        // the container is left with no child.
        assertEquals(Arrays.asList("onBannerLoaded:aligame", "onBannerClose:aligame"), events.take());
        assertEquals(null, placeholder.getParent());
        assertEquals(null, bannerPlaceholder());
        adapter.showBanner(activity);
        assertEquals(Collections.singletonList("onBannerShow:aligame"), events.take());
        TextView next = bannerPlaceholder();
        // A new placeholder after a close, unlike the reuse after hideBanner.
        assertNotSame(placeholder, next);
        assertTrue(next.isShown());
    }

    @Test
    public void destroyReleasesEverythingUntilInitAgain() throws InterruptedException {
        start();
        adapter.showBanner(activity);
        TextView placeholder = bannerPlaceholder();
        // Destroy detaches the banner and unbinds the splash service; until the next
        // initComponents, the test expects only showBanner to report and preloadAd to load
        // nothing, even after 5000 ms.
        adapter.onActivityDestroy(activity);

        assertEquals(null, placeholder.getParent());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        adapter.showAd(activity, "inst");
        adapter.showBanner(activity);
        adapter.preloadAd(activity, events);
        idleFor(5000);
        assertEquals(Collections.singletonList("onBannerShow:aligame"), events.take());

        adapter.initComponents(activity);
        // the released inst controller shows nothing
        adapter.showAd(activity, "inst");
        // Right after the new init, no inst is ready and nothing is reported, unlike the
        // onShowFailed of the not-ready case.
        assertTrue(events.take().isEmpty());
        // Four posts: the three loads of initComponents and the new service connection, which is
        // start's seven minus preload's three.
        awaitPosts(4);
        idleFor(5000);
        events.take();
        adapter.showAd(activity, "inst");
        // Once those loads have run, inst shows normally, so initComponents alone restores the
        // adapter.
        assertEquals("onShowSuccess:ok", events.take().get(0));
    }
}
