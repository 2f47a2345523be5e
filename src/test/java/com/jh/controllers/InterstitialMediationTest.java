/*
 * Tests DAUInterstitialController's mediation with real adapters. Each test gets a fresh random
 * adz id so its report requests can be filtered, and the listener records success, failed, show,
 * click and close in a thread-safe list. setUp clears the static instance field of
 * TTAdManagerHolder and MintegtalManager by reflection, and tearDown resets the DAUAdzManager
 * fields some tests set. Timing is driven by moving Robolectric's clock, idling the main looper
 * and waiting on empty tasks submitted to the controller's reqTimer. Views are found by tag in the
 * activity window.
 */
package com.jh.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testkit.TestKit.plat;
import static testkit.TestKit.waitFor;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.adapters.MintegtalManager;
import com.jh.adapters.TTAdManagerHolder;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.weltaria.common.UserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdStandIn;
import testkit.TestKit;

@RunWith(RobolectricTestRunner.class)
public class InterstitialMediationTest {
    /**
     * Callbacks can arrive off the test thread, and waitFor reads the list while they do, hence a
     * copy-on-write list.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Activity activity;
    private String adz;
    private DAUInterstitialController showOnSuccess;

    @Before
    public void setUp() throws Exception {
        AdStandIn.reset();
        DAUConstant.REPORT_URL = TestKit.serverUrl() + "/report";
        // Clearing these static singletons stops one test's setup of the holders from carrying
        // over into the next.
        for (Class<?> c : new Class<?>[]{TTAdManagerHolder.class, MintegtalManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A random adz id keeps this test's reports apart from earlier tests' reports on the same
        // server.
        adz = "i3-" + UUID.randomUUID();
    }

    @After
    public void tearDown() {
        DAUAdzManager.getInstance().adsUpMoreDtl = null;
        DAUAdzManager.getInstance().appId = null;
    }

    private DAUInterstitialController controller(double reqOut, DAUAdPlatDistribConfig... plats) {
        DAUInterstitialConfig config = new DAUInterstitialConfig();
        config.adzType = 1;
        config.adzId = adz;
        config.reqOutTime = reqOut;
        // skipOutTime is a third of reqOut, so controller(9, ...) gives 3 and controller(0.3, ...)
        // gives about 0.1.
        config.skipOutTime = reqOut / 3;
        config.adPlatDistribConfigs = Arrays.asList(plats);
        return new DAUInterstitialController(config, activity, new DAUInterstitialListener() {
            public void onReceiveAdSuccess() {
                calls.add("success");
                // When set, the test calls show from inside the success callback, as
                // showFromSuccessShowsLoadedAd needs.
                if (showOnSuccess != null) {
                    showOnSuccess.show();
                }
            }
            public void onReceiveAdFailed(String reason) { calls.add("failed"); }
            public void onShowAd() { calls.add("show"); }
            public void onClickAd() { calls.add("click"); }
            public void onCloseAd() { calls.add("close"); }
        });
    }

    private static DAUAdPlatDistribConfig plat2(int platId, int priority, String ids, double reqInter, String limit) {
        DAUAdPlatDistribConfig p = plat(platId, priority, 0.5, ids);
        p.reqInter = reqInter;
        p.timesLimit = limit;
        return p;
    }

    private int count(String call) {
        int n = 0;
        for (String c : calls) {
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }

    private List<String> reports(int upType) {
        List<String> found = new ArrayList<>();
        for (String r : TestKit.requestsTo("/report")) {
            // Requires & right after the adz id so a longer id cannot match, and requires the
            // upType at the end of the line, just before the trailing space.
            if (r.contains("adzId=" + adz + "&") && r.endsWith("upType=" + upType + " ")) {
                found.add(r);
            }
        }
        return found;
    }

    private static void awaitTimeoutPosted(long ms) throws InterruptedException {
        // Polls until the main looper's last scheduled task lies at least ms past the current
        // uptime, meaning a timeout has been posted. It gives up after 1000 tries of 10 ms.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                < SystemClock.uptimeMillis() + ms; i++) {
            Thread.sleep(10);
        }
    }

    private View view(String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /**
     * Shows, waits for one more show, reads the title in the view tagged ad_body, clicks it, then
     * closes. Returning the title lets a test tell which platform's ad was shown.
     */
    private String showAndClose(DAUInterstitialController c) {
        int shows = count("show");
        c.show();
        waitFor(() -> count("show") > shows);
        String title = ((TextView) view("ad_body")).getText().toString();
        view("ad_body").performClick();
        view("close").performClick();
        return title;
    }

    // Job 1: load() takes the lowest priority value; rotation rules: weight among ties, skipped ids
    @Test
    public void loadPicksLowestPriority() {
        // Priority 1 beats 2, so platform 668 is the one loaded, although it is listed second.
        DAUInterstitialController c = controller(9, plat(635, 2, 0.5, "5001,a"), plat(668, 1, 0.5, "5001,b"));
        assertFalse(c.isLoaded());
        c.load();
        waitFor(() -> calls.contains("success"));
        assertTrue(c.isLoaded());
        assertEquals(668, c.adapter.getAdPlatId());

        // Repeated 20 times so the weighted choice among tied priorities cannot pass by a lucky
        // draw.
        for (int i = 0; i < 20; i++) {
            List<DAUAdPlatDistribConfig> list = new ArrayList<>(Arrays.asList(plat(635, 2, 1, "x"),
                    plat(668, 1, 0, "x"), plat(669, 1, 0.5, "x"), plat(649, 0, 1, "x"), plat(999, 0, 1, "x")));
            // With the true flag nothing is returned, and the list still holds all five entries.
            assertNull(c.getAdpaterRotate(list, true));
            assertEquals(5, list.size());
            // Without the flag, picks come in the order 669, 668, 635: among the priority-1 ties,
            // weight 0.5 beats weight 0. The priority-0 entries 649 and 999 are never returned,
            // and after three picks nothing is left.
            for (int id : new int[]{669, 668, 635}) {
                assertEquals(id, c.getAdpaterRotate(list, false).getAdPlatConfig().platId);
            }
            assertNull(c.getAdpaterRotate(list, false));
        }
    }

    // Job 2: a start refused, a timeout and a no fill each hand on; none left: failure and report 9
    @Test
    public void failuresHandOnThenFail() throws Exception {
        AdStandIn.setNoFill("nf", 40000);
        // The first platform's ids lack a second part, so its start is refused. The second,
        // "slow", runs into the timeout, and the third gets no fill.
        DAUInterstitialController c = controller(9, plat(635, 1, 0.5, "5001"),
                plat(668, 2, 0.5, "5001,slow"), plat(669, 3, 0.5, "5001,nf"));
        c.load();
        // Waits until a timeout at least 3000 ms out has been posted, then moves the clock 4 s so
        // that it fires.
        awaitTimeoutPosted(3000);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        waitFor(() -> calls.contains("failed"));
        assertFalse(c.isLoaded());
        // Only failed reaches the listener; handing on between platforms is silent.
        assertEquals(Arrays.asList("failed"), calls);
        waitFor(() -> reports(9).size() == 1);
        AdStandIn.reset();
        // A show with nothing loaded starts loading again. With no fill cleared, 668 is the first
        // to load, because 635 is still refused for its ids.
        c.show();
        waitFor(() -> c.isLoaded());
        assertEquals(668, c.adapter.getAdPlatId());
    }

    // Job 3: reqInter and the request limit of timesLimit skip a platform; a new day clears the counts
    @Test
    public void intervalAndLimitSkip() {
        // 635 has reqInter 1000, 668 a request limit of 1 in the first timesLimit field, and 669
        // neither.
        DAUInterstitialController c = controller(9, plat2(635, 1, "5001,a", 1000, null),
                plat2(668, 2, "5001,b", 0, "1,0,0,0"), plat2(669, 3, "5001,c", 0, null));
        // Loads pick 635 first. Next comes 668, because 635's interval has not passed. Then 669,
        // because 668 has used its one request. Last, 668 again, once the stored day has been set
        // to an old date.
        for (int id : new int[]{635, 668, 669, 668}) {
            int n = count("success");
            if (n == 3) {
                // Writing an old day into the DAUNumCount preferences makes the next load count as
                // a new day, which clears the per-platform counts.
                activity.getSharedPreferences("DAUNumCount", 0).edit().putString("day", "20000101").commit();
            }
            c.load();
            waitFor(() -> count("success") > n);
            assertEquals(id, c.adapter.getAdPlatId());
        }
    }

    // Job 4: videos load at construction; show() takes the lowest key (priority*100+percent); failed video retried
    @Test
    public void videoIntersByKeyAndRetry() {
        AdStandIn.setNoFill("fs2", -2);
        // The video platforms start loading when the controller is built, and fs2 gets a -2 no
        // fill during that load.
        DAUInterstitialController c = controller(9, plat(649, 1, 0.05, "5001,fs"),
                plat(661, 1, 0, "acc/key,mv"), plat(673, 2, 0.9, "5001,fs2"));
        // Two of the three load. Show order follows the lowest key: mv (priority 1, percent 0),
        // then fs (1, 0.05), then fs2 (2, 0.9).
        waitFor(() -> c.mLoadAdapters.size() == 2);
        AdStandIn.reset();
        assertEquals("Ad mv", showAndClose(c));
        // Showing mv removes it. The count stays 2 because the failed fs2 has been retried and
        // loaded in the meantime.
        assertEquals(2, c.mLoadAdapters.size());
        assertEquals("Ad fs", showAndClose(c));
        assertEquals("Ad fs2", showAndClose(c));
        assertFalse(c.isLoaded());
        assertEquals(3, count("click"));
        assertEquals(3, count("close"));
    }

    // Job 5: show, click and close reach the listener; close reloads; the show limit skips; reports 5, 6, 7
    @Test
    public void showClickCloseReloads() throws Exception {
        AdStandIn.setImageUrl(TestKit.servePng());
        // 635 has a show limit of 1 in the third timesLimit field, so after its first show the
        // reload that follows close skips it and picks 667.
        DAUInterstitialController c = controller(9, plat2(635, 1, "5001,a", 0, "0,0,1,0"),
                plat2(667, 2, "1101,g", 0, null));
        c.load();
        waitFor(() -> c.isLoaded());
        c.show();
        waitFor(() -> calls.contains("show"));
        view("ad_body").performClick();
        view("close").performClick();
        waitFor(() -> c.isLoaded() && count("success") == 2);
        assertEquals(667, c.adapter.getAdPlatId());
        c.show();
        waitFor(() -> count("show") == 2);
        ((ViewGroup) activity.findViewById(1000)).getChildAt(0).performClick();
        // The second platform's ad uses other views: its body is the first child of the view with
        // id 1000, and its close button has id 2.
        activity.findViewById(2).performClick();
        assertEquals(Arrays.asList("success", "show", "click", "close", "success", "show", "click", "close"),
                calls.subList(0, 8));
        // Reports for this adz only: three with upType 7 and two each with upType 5 and 6.
        waitFor(() -> reports(7).size() == 3 && reports(5).size() == 2 && reports(6).size() == 2);
    }

    // Job 6: four failures other than -2, with an IMEI failing its checks, stop the video's requests
    @Test
    public void ttFailuresBlockVideo() {
        // The loop makes four -2 failures, then three with 40000. The load after the reset still
        // succeeds, so these do not yet block the video.
        AdStandIn.setNoFill("fs", -2);
        DAUInterstitialController c = controller(9, plat(649, 1, 0.5, "5001,fs"));
        for (int i = 0; i < 7; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AdStandIn.setNoFill("fs", i < 4 ? -2 : 40000);
            c.show();
        }
        shadowOf(Looper.getMainLooper()).idle();
        AdStandIn.reset();
        c.show();
        waitFor(() -> c.isLoaded());
        AdStandIn.setNoFill("fs", 40000);
        // c2 fails with 40000 when it is built. The block is not tied to one controller, so c2's
        // next show loads nothing.
        DAUInterstitialController c2 = controller(9, plat(649, 1, 0.5, "5001,fs"));
        shadowOf(Looper.getMainLooper()).idle();
        AdStandIn.reset();
        c2.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(c2.isLoaded());
        // Once the phone-state permission is granted and this device id is set, the block no
        // longer applies and the load goes through.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        c2.show();
        waitFor(() -> c2.isLoaded());
    }

    // A caller that shows from onReceiveAdSuccess gets the ad just loaded, and its show is reported
    @Test
    public void showFromSuccessShowsLoadedAd() throws Exception {
        AdStandIn.setImageUrl(TestKit.servePng());
        // Each platform runs alone. Showing from onReceiveAdSuccess must produce onShowAd for a
        // banner, a native, a video and an mv ad alike.
        for (DAUAdPlatDistribConfig p : new DAUAdPlatDistribConfig[]{plat(635, 1, 0.5, "5001,a"),
                plat(667, 1, 0.5, "1101,g"), plat(649, 1, 0.5, "5001,fs"), plat(661, 1, 0.5, "acc/key,mv")}) {
            calls.clear();
            showOnSuccess = controller(9, p);
            showOnSuccess.load();
            waitFor(() -> calls.contains("show"));
        }
        showOnSuccess = null;
    }

    // A load started again drops the callbacks of the earlier rotation's adapter: its timeout hands on nothing
    @Test
    public void staleRotationCallbackDropped() throws Exception {
        DAUInterstitialController c = controller(9, plat(635, 1, 0.5, "5001,a"), plat(668, 2, 0.5, "5001,b"));
        c.load();
        c.reqTimer.submit(() -> { }).get();
        // The clock moves 4 s past the first load, beyond the first platform's timeout, and load
        // is called again. Only one success follows and the adapter stays 635, so the earlier
        // rotation's timeout did not hand on to 668.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        c.load();
        c.reqTimer.submit(() -> { }).get();
        waitFor(() -> calls.contains("success"));
        c.reqTimer.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success"), calls);
        assertEquals(635, c.adapter.getAdPlatId());
    }

    // Job 7: the whole rotation timing out reports 11 and 9 with getParam's fields
    @Test
    public void rotationTimeoutReports() throws Exception {
        DAUAdzManager.getInstance().adsUpMoreDtl = "1";
        DAUAdzManager.getInstance().appId = "app-3";
        AdStandIn.setNoFill("nf", 40000);
        // reqOut 0.3 with a 0.3/3 skip timeout: awaitTimeoutPosted(99) waits for the short timeout
        // to be posted, and the 400 ms sleep lets the whole rotation's limit pass before 668 can
        // answer.
        DAUInterstitialController c = controller(0.3, plat(635, 1, 0.5, "5001,nf"), plat(668, 2, 0.5, "5001,b"));
        c.load();
        awaitTimeoutPosted(99);
        Thread.sleep(400);
        waitFor(() -> calls.contains("failed"));
        waitFor(() -> reports(11).size() == 1 && reports(9).size() == 1);
        String r = reports(11).get(0);
        // Report 11 must carry getParam's fields: platformId 0, adzType 1, the appId and package
        // from setup, the device id, an empty imei, a mac field and upVer 2.0.
        for (String p : new String[]{"platformId=0&", "adzType=1&", "appId=app-3&", "pkg=" + activity.getPackageName() + "&",
                "deviceId=" + UserApp.getDeviceId(false) + "&", "&imei=&", "&mac=", "upVer=2.0&"}) {
            assertTrue(r, r.contains(p));
        }
    }
}
