/*
 * Robolectric tests for ad analytics events, the default permission list and the ad adapter
 * registry. Analytics events are read back from Robolectric's log under the tag
 * "BaseActivityHelper", and events() clears that log, so each assertion sees only the events
 * logged since the previous call. newProcess() clears InstallVersion's static instance so that the
 * first-run check is made again. The registry test uses reflection to point a controller at each
 * adapter list and to call its lookup by platform id.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.GDTNative2Adapter;
import com.jh.adapters.GDTNative2BannerAdapter;
import com.jh.adapters.GDTNative2IntersAdapter;
import com.jh.adapters.GDTNative2SplashAdapter;
import com.jh.adapters.GDTNativeAdapter;
import com.jh.adapters.GDTVideoAdapter;
import com.jh.adapters.MintegralVideoInterstitialAdapter;
import com.jh.adapters.TTAdBannerAdapter;
import com.jh.adapters.TTAdFSVideoAdapter;
import com.jh.adapters.TTAdInterstitialAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.controllers.DAUBaseController;
import com.jh.manager.DAUAdsManagerDBT;
import com.weltaria.ad.AdsManagerTemplate.ADSTYPE;
import com.weltaria.common.UserApp;
import com.weltaria.game.InstallVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    // Job: AdsAnalytics sends its events, the "_version" ones only on a version's first run.
    @Test
    public void analyticsEvents() throws Exception {
        Context app = UserApp.curApp();
        // Resetting first makes this the first run of the version, which is why the "_version"
        // events are expected below.
        newProcess();
        // The expected list traces the input "a,b,c_olvn3". The first item gives "Bannerads:
        // a_all_olvn3". Items b and c go under the event name "Bannerads_a". Each value gets
        // "_all" inserted before the trailing "_olvn3", and each event has a "_version" twin.
        AdsAnalytics.EventAdsAnalyticsAll(app, ADSTYPE.BANNER, "a,b,c_olvn3");
        assertEquals(Arrays.asList("Bannerads: a_all_olvn3", "Bannerads_version: a_all_olvn3",
                "Bannerads_a: b_all_olvn3", "Bannerads_version_a: b_all_olvn3",
                "Bannerads_a: c_all_olvn3", "Bannerads_version_a: c_all_olvn3"), events());
        // After this second reset no "_version" entries are expected, because this version's first
        // run has already been recorded.
        newProcess();
        AdsAnalytics.EventAdsAnalyticsSelect(app, ADSTYPE.INSERT, "g");
        AdsAnalytics.EventAdsAnalyticsShow(app, ADSTYPE.INSERT, "g");
        AdsAnalytics.EventAdsAnalyticsAll(app, ADSTYPE.INSERT, "g");
        assertEquals(Arrays.asList("Insertads: g_select", "Insertads: g_show", "Insertads: g_all"), events());
        // Empty names and the missing network below must log nothing; the empty assertion at the
        // end covers all four calls.
        AdsAnalytics.EventAdsAnalyticsAll(app, ADSTYPE.BANNER, "");
        AdsAnalytics.EventAdsAnalyticsSelect(app, ADSTYPE.BANNER, "");
        AdsAnalytics.EventAdsAnalyticsShow(app, ADSTYPE.BANNER, "");
        // Clearing the active network makes the next call with a valid name log nothing as well.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdsAnalytics.EventAdsAnalyticsSelect(app, ADSTYPE.BANNER, "g");
        assertEquals(Arrays.asList(), events());
    }

    // Job: the default permissions list when no ReplaceManager class exists.
    @Test
    public void permissions() {
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                ReplaceManagerTemplate.getInstance().getPermissions());
    }

    // Job: the adapter registry, each adapter found by the controllers' lookup of its platIds.
    @Test
    public void adapterRegistry() throws Exception {
        Map<String, List<Class<?>>> map = AdsClassLoader.getAdapterClass();
        // Six ad type keys are expected; "app" maps to an empty list rather than being absent.
        assertEquals(6, map.size());
        assertEquals(Arrays.asList(), map.get("app"));
        assertEquals(Arrays.asList(GDTNative2BannerAdapter.class, TTAdBannerAdapter.class), map.get("banner"));
        assertEquals(Arrays.asList(GDTNative2IntersAdapter.class, TTAdInterstitialAdapter.class,
                TTAdFSVideoAdapter.class, MintegralVideoInterstitialAdapter.class), map.get("inters"));
        assertEquals(Arrays.asList(GDTNative2SplashAdapter.class), map.get("splash"));
        assertEquals(Arrays.asList(GDTVideoAdapter.class), map.get("video"));
        assertEquals(Arrays.asList(GDTNativeAdapter.class, GDTNative2Adapter.class), map.get("native"));
        // The anonymous subclass supplies a controller instance whose adapters field and
        // getClassByAdPlatId can be driven by reflection; its overrides return null and do
        // nothing.
        DAUBaseController controller = new DAUBaseController() {
            protected DAUAdsAdapter newDAUAdsdapter(Class<?> c, DAUAdPlatDistribConfig p) {
                return null;
            }

            protected void notifyReceiveAdFailed(String s) {
            }
        };
        Method find = DAUBaseController.class.getDeclaredMethod("getClassByAdPlatId", int.class);
        find.setAccessible(true);
        Field adapters = DAUBaseController.class.getDeclaredField("adapters");
        adapters.setAccessible(true);
        int ids = 0;
        for (List<Class<?>> list : map.values()) {
            // The controller searches only this list, so every id must resolve within its own ad
            // type's adapters.
            adapters.set(controller, list);
            for (Class<?> adapter : list) {
                // getFields returns public fields, inherited ones included; each field named
                // ADPLAT_ID... is read as a static int through getInt(null).
                for (Field id : adapter.getFields()) {
                    if (id.getName().startsWith("ADPLAT_ID")) {
                        assertEquals(adapter, find.invoke(controller, id.getInt(null)));
                        ids++;
                    }
                }
            }
        }
        // Seventeen id fields across all lists, so adding or removing an id field changes this
        // count.
        assertEquals(17, ids);
        // The manager map holds an instance under "DAUAdsManagerDBT", not a class.
        assertTrue(AdsClassLoader.getManagerClass().get("DAUAdsManagerDBT") instanceof DAUAdsManagerDBT);
    }

    /** InstallVersion decides once per process: forget the decision as a new process would. */
    private static void newProcess() throws Exception {
        Field instance = InstallVersion.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The first null targets the static field; the second clears it.
        instance.set(null, null);
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaseActivityHelper")) {
            // Strips the "onEvent " prefix, leaving "Name: value" strings.
            events.add(item.msg.substring("onEvent ".length()));
        }
        // Clearing the log keeps each events() call limited to newer entries.
        ShadowLog.clear();
        return events;
    }
}
