/*
 * Exercises six adapter classes directly, without a controller, through one reflective proxy that
 * implements all four core listener interfaces and records each callback's method name in ev. make
 * builds an adapter by kind index with a platform config from plat. Each test calls handle, then
 * either drains the main looper or polls with waitFor, and checks the views added under root, the
 * recorded callbacks and what finish leaves behind. Images come from the local test server through
 * the URL set on AdStandIn, and requestRules runs bad ids, no fill and late results through all
 * six kinds.
 */
package com.jh.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testkit.TestKit.plat;
import static testkit.TestKit.waitFor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.listenser.DAUVideoCoreListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.game.feed.FeedAdsCommonFun;
import com.weltaria.game.feed.FeedAdsGameInfo;
import com.weltaria.game.feed.GameAdsBtnType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdStandIn;
import testkit.TestKit;

@RunWith(RobolectricTestRunner.class)
public class CallerAdaptersTest {
    /**
     * Callback method names in arrival order; tests compare the whole list, so stray or repeated
     * callbacks fail them.
     */
    private final List<String> ev = new ArrayList<>();
    private List<DAUNativeAdsInfo> ads;
    private Activity act;
    private RelativeLayout root;
    private Object lis;

    @Before
    public void setUp() {
        AdStandIn.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(act);
        act.setContentView(root);
        // One proxy serves every listener type, so each cast in make succeeds. A callback whose
        // second argument is a List is taken as the delivered native ads and kept in ads for
        // nativeAds.
        lis = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DAUBannerCoreListener.class,
                DAUSplashCoreListener.class, DAUNativeCoreListener.class, DAUVideoCoreListener.class}, (p, m, a) -> {
            ev.add(m.getName());
            if (a.length > 1 && a[1] instanceof List) {
                ads = (List<DAUNativeAdsInfo>) a[1];
            }
            return null;
        });
    }

    private DAUAdsAdapter make(int kind, String ids, String code) {
        // kind indexes both this platform id array and the switch below. Index 0 is
        // TTAdBannerAdapter with 635, index 1 GDTNative2BannerAdapter with 667, and so on; index 5
        // and anything higher fall to the default, GDTVideoAdapter with 672. The ids string goes
        // to plat with priority 1 and percent 1.
        DAUAdPlatDistribConfig p = plat(new int[]{635, 667, 667, 101, 667, 672}[kind], 1, 1, ids);
        DAUBannerConfig b = new DAUBannerConfig();
        DAUSplashConfig s = new DAUSplashConfig();
        // A skip button and showMaxTime 1, so gdtSplash expects the countdown text to start at "1"
        // and to close the splash on its own when left alone.
        s.skipBtn = 1;
        s.showMaxTime = 1;
        DAUNativeConfig n = new DAUNativeConfig();
        // adzCode selects the layout used by GDTNative2Adapter; nativeAds runs both NATIVE_BIG and
        // NATIVE_OVER.
        n.adzCode = code;
        switch (kind) {
            case 0: return new TTAdBannerAdapter(root, act, b, p, (DAUBannerCoreListener) lis);
            case 1: return new GDTNative2BannerAdapter(root, act, b, p, (DAUBannerCoreListener) lis);
            case 2: return new GDTNative2SplashAdapter(root, act, s, p, (DAUSplashCoreListener) lis);
            case 3: return new GDTNativeAdapter(act, n, p, (DAUNativeCoreListener) lis);
            case 4: return new GDTNative2Adapter(act, n, p, (DAUNativeCoreListener) lis);
            default: return new GDTVideoAdapter(act, new DAUVideoConfig(), p, (DAUVideoCoreListener) lis);
        }
    }

    private static void idle() {
        // Runs the tasks already queued on Robolectric's main looper, so callbacks an adapter
        // posts there reach ev before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> evs(String... names) {
        return Arrays.asList(names);
    }

    // Job 1: TT banner centred in its box with the label, click reported, a second load ignored.
    @Test
    public void ttBanner() {
        DAUAdsAdapter a = make(0, "5001,tt-banner", null);
        // handle returns true when the request is accepted; the result itself arrives through a
        // posted callback, hence the idle.
        assertTrue(a.handle(1));
        idle();
        ViewGroup box = (ViewGroup) root.getChildAt(0);
        TextView banner = (TextView) box.getChildAt(0);
        assertEquals("Ad tt-banner", banner.getText().toString());
        // The banner takes the shorter display side as width and 5/32 of it as height, so a
        // 320-pixel side gives 320 by 50. It is centred horizontally in its box.
        int side = Math.min(root.getResources().getDisplayMetrics().widthPixels,
                root.getResources().getDisplayMetrics().heightPixels);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(side, lp.width);
        assertEquals(side * 5 / 32, lp.height);
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_HORIZONTAL]);
        // The label text view is added to root as a second child, beside the box.
        assertEquals("广告", ((TextView) root.getChildAt(1)).getText().toString());
        banner.performClick();
        // A second handle is still accepted but changes nothing: ev keeps one success and one
        // click, and the box is the same view.
        assertTrue(a.handle(1));
        idle();
        assertEquals(evs("onReceiveAdSuccess", "onClickAd"), ev);
        assertSame(box, root.getChildAt(0));
        // finish empties the box but does not remove it from root.
        a.finish();
        assertEquals(0, box.getChildCount());
    }

    // Job 2: GDT native banner bar after the image download; an image error reports failure.
    @Test
    public void gdtBanner() throws Exception {
        AdStandIn.setImageUrl(TestKit.servePng());
        DAUAdsAdapter a = make(1, "1101,gdt-banner", null);
        assertTrue(a.handle(1));
        // The bar is only built after the image download finishes on another thread, so this polls
        // rather than idles.
        waitFor(() -> ev.size() > 0);
        NativeAdContainer c = (NativeAdContainer) root.getChildAt(0);
        ViewGroup bar = (ViewGroup) c.getChildAt(0);
        assertEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
        // The bar height is 50 dp converted to pixels with rounding; at density 2.0 that is
        // (int)(100.5) = 100.
        assertEquals((int) (50 * act.getResources().getDisplayMetrics().density + 0.5), bar.getLayoutParams().height);
        assertNotNull(((ImageView) bar.getChildAt(0)).getDrawable());
        assertEquals("Ad gdt-banner", ((TextView) bar.getChildAt(1)).getText().toString());
        assertEquals("Stand-in ad for gdt-banner", ((TextView) bar.getChildAt(2)).getText().toString());
        bar.performClick();
        assertEquals(evs("onReceiveAdSuccess", "onClickAd"), ev);
        a.finish();
        assertEquals(0, c.getChildCount());

        ev.clear();
        // In the second half, the image URL answers 404 with an empty body. The adapter then
        // reports only onReceiveAdFailed and adds nothing to the cleared root.
        TestKit.answer("/banner-404.png", 404, new byte[0]);
        AdStandIn.setImageUrl(TestKit.serverUrl() + "/banner-404.png");
        root.removeAllViews();
        make(1, "1101,gdt-banner", null).handle(1);
        waitFor(() -> ev.size() > 0);
        assertEquals(evs("onReceiveAdFailed"), ev);
        assertEquals(0, root.getChildCount());
    }

    // Job 3: GDT native splash fills rootView; "跳过" closes at once (once only), the countdown closes at 0.
    @Test
    public void gdtSplash() throws Exception {
        AdStandIn.setImageUrl(TestKit.servePng());
        DAUAdsAdapter a = make(2, "1101,gdt-splash", null);
        assertTrue(a.handle(1));
        // onShowAd comes after the image loads. By then the container fills root and the skip box
        // is root's second child.
        waitFor(() -> ev.contains("onShowAd"));
        ViewGroup c = (NativeAdContainer) root.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, c.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, c.getLayoutParams().height);
        ViewGroup skip = (ViewGroup) root.getChildAt(1);
        // The skip box's first child shows the countdown, which starts from showMaxTime 1.
        assertEquals("1", ((TextView) skip.getChildAt(0)).getText().toString());
        c.getChildAt(0).performClick();
        TextView skipText = (TextView) skip.getChildAt(1);
        assertEquals("跳过", skipText.getText().toString());
        // Clicking the skip text closes at once: root loses all its children and is hidden. The
        // final event list shows that this first splash's countdown adds no second onCloseAd
        // later.
        skipText.performClick();
        assertEquals(0, root.getChildCount());
        assertEquals(View.GONE, root.getVisibility());

        // The second splash goes on a fresh root and is never skipped, so its countdown alone
        // hides root. The sleep and idle let any late countdown tick from either splash post its
        // callback before the full event list is checked.
        root = new RelativeLayout(act);
        act.setContentView(root);
        DAUAdsAdapter b = make(2, "1101,gdt-splash", null);
        b.handle(1);
        waitFor(() -> root.getVisibility() == View.GONE);
        Thread.sleep(300);
        idle();
        assertEquals(evs("onReceiveAdSuccess", "onShowAd", "onClickAd", "onCloseAd",
                "onReceiveAdSuccess", "onShowAd", "onCloseAd"), ev);
        assertEquals(0, root.getChildCount());
        a.finish();
        b.finish();
    }

    // Job 4: native ads reach the caller with content maps that feedMap2Obj reads; show and click.
    @Test
    public void nativeAds() throws Exception {
        AdStandIn.setImageUrl(TestKit.servePng());
        // handle(2) delivers two native ads to the proxy, while handle(1) below delivers one.
        assertTrue(make(3, "1101,gdt-native", null).handle(2));
        idle();
        assertEquals(2, ads.size());
        // feedMap2Obj turns the content map of the second ad into a FeedAdsGameInfo; title,
        // subtitle, both URLs and company are read back from it.
        FeedAdsGameInfo g = FeedAdsCommonFun.feedMap2Obj(GameAdsBtnType.ICON, ads.get(1).getContent(), 2, null);
        assertEquals("Ad gdt-native", g.title);
        assertEquals("Stand-in ad for gdt-native", g.sub_title);
        assertEquals(AdStandIn.imageUrl(), g.img_url);
        assertEquals(AdStandIn.iconUrl(), g.icon_url);
        assertEquals("GDT", g.company);
        ads.get(1).onShowNativeAd(root);
        ads.get(1).onClickNativeAd(root);
        assertEquals(evs("onReceiveAdSuccess", "onShowAd", "onClickAd"), ev);

        // For both adzCode values GDTNative2Adapter delivers a ready-built view. The result is
        // DATA_VIEW, with the layout as the first child of parent_view and its image as that
        // layout's first child.
        for (String code : new String[]{"NATIVE_BIG", "NATIVE_OVER"}) {
            ev.clear();
            assertTrue(make(4, "1101,gdt-native2", code).handle(1));
            waitFor(() -> ev.size() > 0);
            assertEquals(1, ads.size());
            g = FeedAdsCommonFun.feedMap2Obj(GameAdsBtnType.BANNER, ads.get(0).getContent(), 1, null);
            assertEquals(FeedAdsType.DATA_VIEW, g.type);
            assertEquals("GDT", g.company);
            ViewGroup layout = (ViewGroup) g.parent_view.getChildAt(0);
            assertNotNull(((ImageView) layout.getChildAt(0)).getDrawable());
            List<String> got = TestKit.requestsTo("/ad.png");
            // Only NATIVE_OVER makes the most recent image request ask for the icon, seen as a
            // query beginning with icon.
            assertEquals(code.equals("NATIVE_OVER"), got.get(got.size() - 1).startsWith("GET /ad.png?icon"));
            // The built view is attached to root before its show is reported and its image is
            // clicked.
            root.addView(g.parent_view);
            ads.get(0).onShowNativeAd(g.parent_view);
            idle();
            layout.getChildAt(0).performClick();
            assertEquals(evs("onReceiveAdSuccess", "onShowAd", "onClickAd"), ev);
        }
    }

    // Job 5: rewarded video ready once cached, shown with its events, reloaded when shown or expired.
    @Test
    public void gdtVideo() {
        DAUVideoAdapter a = (DAUVideoAdapter) make(5, "1101,gdt-video", null);
        assertTrue(a.handle(1));
        // The video is not ready until the posted load task runs on idle.
        assertFalse(a.isLoaded());
        idle();
        assertTrue(a.isLoaded());
        // The first show plays and then reloads. The second show, made before idle, adds no
        // further play events, as the event list shows.
        a.startShowAd();
        a.startShowAd();
        idle();
        // After thirty minutes the cached ad counts as expired: this show only reloads, which
        // gives the third onReceiveAdSuccess.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        a.startShowAd();
        idle();
        assertTrue(a.isLoaded());
        // Clicking close in the played video's window sends onCloseVideoAd and leaves nothing
        // loaded.
        act.getWindow().getDecorView().findViewWithTag("close").performClick();
        assertFalse(a.isLoaded());
        assertEquals(evs("onReceiveAdSuccess", "onVideoStarted", "onVideoCompleted", "onVideoRewarded",
                "onReceiveAdSuccess", "onReceiveAdSuccess", "onCloseVideoAd"), ev);
        // A show with nothing loaded starts a load instead, and the load completes on idle.
        a.startShowAd();
        idle();
        assertTrue(a.isLoaded());
        a.finish();
        assertFalse(a.isLoaded());
    }

    // Job 6: ids with a part missing refuse the request, no fill fails, results after the timeout are dropped.
    @Test
    public void requestRules() throws Exception {
        // Requests with ids "nofill" are answered with a no-fill error code, for every kind.
        AdStandIn.setNoFill("nofill", 40020);
        for (int k = 0; k < 6; k++) {
            // An ids string that lacks either part, "5001" or ",p", makes handle return false for
            // all six kinds, before any callback.
            for (String ids : new String[]{"5001", ",p"}) {
                assertFalse(make(k, ids, "NATIVE_BIG").handle(1));
            }
            ev.clear();
            // The "nofill" ids pass the id check, so handle returns true, and each kind ends with
            // exactly one onReceiveAdFailed.
            assertTrue(make(k, "5001,nofill", "NATIVE_BIG").handle(1));
            idle();
            assertEquals(evs("onReceiveAdFailed"), ev);
        }
        ev.clear();
        // For kinds 0, 3 and 5 with ids "late": handle runs on its own thread with a 500 request
        // timeout, and the clock then moves 500 ms. Whatever the late result brings must produce
        // no callback and no view, as the final asserts check.
        for (int k : new int[]{0, 3, 5}) {
            DAUAdsAdapter a = make(k, "5001,late", "NATIVE_BIG");
            a.setReqOutTime(500);
            Thread t = new Thread(() -> a.handle(1));
            t.start();
            t.join();
            ShadowSystemClock.advanceBy(Duration.ofMillis(500));
            idle();
        }
        assertEquals(evs(), ev);
        assertEquals(0, root.getChildCount());
    }
}
