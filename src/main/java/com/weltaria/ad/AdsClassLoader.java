/*
 * Builds the two registries the ad framework loads from. One is a map from manager name to manager
 * instance, which holds at most the DAUAdsManagerDBT singleton. The other is a map from ad
 * category key to the adapter classes registered for that category. Both methods swallow
 * exceptions and return whatever was built, so a failure yields an empty or partly filled map
 * rather than an error.
 */
package com.weltaria.ad;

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
import com.jh.manager.DAUAdsManagerBase;
import com.jh.manager.DAUAdsManagerDBT;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdsClassLoader {

    public static HashMap<String, DAUAdsManagerBase> getManagerClass(){
        HashMap<String, DAUAdsManagerBase> mManagerMap = new HashMap<String, DAUAdsManagerBase>();
        DAUAdsManagerBase manager;
        try {
            // A DAUAdsManagerDBT is constructed before getInstance is read. If either step throws
            // an Exception, the map is returned empty.
            new DAUAdsManagerDBT();
            manager = DAUAdsManagerDBT.getInstance();
            mManagerMap.put("DAUAdsManagerDBT", manager);
        } catch (Exception e) {
        }
        DAULogger.LogDByDebug("DAUAdsManagerLoader  mManagerMap : "+mManagerMap);
        return mManagerMap;
    }

    public static HashMap<String, List<Class<?> >> getAdapterClass(){
        HashMap<String, List<Class<?> >> mAdapterMap = new HashMap<String, List<Class<?> >>();
        List<Class<?> > applist = new ArrayList<Class<?> >();
        List<Class<?> > bannerlist = new ArrayList<Class<?> >();
        List<Class<?> > interslist = new ArrayList<Class<?> >();
        List<Class<?> > splashlist = new ArrayList<Class<?> >();
        List<Class<?> > videolist = new ArrayList<Class<?> >();
        List<Class<?> > nativelist = new ArrayList<Class<?> >();

        // If an Exception is thrown partway through, the adds after it are skipped, but the lists
        // filled so far are still published below.
        try {
			bannerlist.add(GDTNative2BannerAdapter.class);
            interslist.add(GDTNative2IntersAdapter.class);
            splashlist.add(GDTNative2SplashAdapter.class);
            videolist.add(GDTVideoAdapter.class);
            nativelist.add(GDTNativeAdapter.class);
            // The lists keep insertion order, so native, banner and interstitial adapters appear
            // in the order added here.
            nativelist.add(GDTNative2Adapter.class);

			bannerlist.add(TTAdBannerAdapter.class);
			interslist.add(TTAdInterstitialAdapter.class);
			interslist.add(TTAdFSVideoAdapter.class);

			interslist.add(MintegralVideoInterstitialAdapter.class);
        } catch (Exception e) {
        }

        // All six keys are always present, even when a list is empty. "app" is never filled here.
        mAdapterMap.put("app", applist);
        mAdapterMap.put("banner", bannerlist);
        mAdapterMap.put("inters", interslist);
        mAdapterMap.put("splash", splashlist);
        mAdapterMap.put("video", videolist);
        mAdapterMap.put("native", nativelist);
        DAULogger.LogDByDebug("DAUAdsManagerLoader  mAdapterMap : "+mAdapterMap);
        return mAdapterMap;
    }


}
