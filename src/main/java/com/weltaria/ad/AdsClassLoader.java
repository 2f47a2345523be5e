package com.weltaria.ad;

import com.jh.adapters.AdmobBannerAdapter;
import com.jh.adapters.AdmobInterstitialAdapter;
import com.jh.adapters.AdmobNativeAdapter;
import com.jh.adapters.AdmobSplashAdapter;
import com.jh.adapters.AdmobVideoAdapter;
import com.jh.adapters.AdviewBannerAdapter;
import com.jh.adapters.AdviewInterstitialAdapter;
import com.jh.adapters.AdviewSplashAdapter;
import com.jh.adapters.BaiduBannerAdapter;
import com.jh.adapters.BaiduInterstitialAdapter;
import com.jh.adapters.BaiduNativeAdapter;
import com.jh.adapters.BaiduSplashAdapter;
import com.jh.adapters.BaiduVideoAdapter;
import com.jh.adapters.DBTApiApp;
import com.jh.adapters.DBTApiBannerAdapter;
import com.jh.adapters.DBTApiInterstitialAdapter;
import com.jh.adapters.DBTApiNativeAdapter;
import com.jh.adapters.DBTApiSplashAdapter;
import com.jh.adapters.DBTApiVideoAdapter;
import com.jh.adapters.DBTApiVideoIntersAdapter;
import com.jh.adapters.GDTBannerAdapter;
import com.jh.adapters.GDTExpressAdapter;
import com.jh.adapters.GDTExpressInterstitialAdapter;
import com.jh.adapters.GDTExpressSplashAdapter;
import com.jh.adapters.GDTInterstitialAdapter;
import com.jh.adapters.GDTNative2Adapter;
import com.jh.adapters.GDTNative2BannerAdapter;
import com.jh.adapters.GDTNative2IntersAdapter;
import com.jh.adapters.GDTNative2SplashAdapter;
import com.jh.adapters.GDTNativeAdapter;
import com.jh.adapters.GDTNativeBannerAdapter;
import com.jh.adapters.GDTNativeIntersAdapter;
import com.jh.adapters.GDTNativeSplashAdapter;
import com.jh.adapters.GDTSplashAdapter;
import com.jh.adapters.GDTVideoAdapter;
import com.jh.adapters.MintegralVideoAdapter;
import com.jh.adapters.MintegralVideoInterstitialAdapter;
import com.jh.adapters.TTAdBannerAdapter;
import com.jh.adapters.TTAdFSVideoAdapter;
import com.jh.adapters.TTAdInterstitialAdapter;
import com.jh.adapters.TTAdNativeAdapter;
import com.jh.adapters.TTAdNativeBannerAdapter;
import com.jh.adapters.TTAdNativeInterstitialAdapter;
import com.jh.adapters.TTAdSplashAdapter;
import com.jh.adapters.TTAdVideoAdapter;
import com.jh.adapters.UniplayBannerAdapter;
import com.jh.adapters.UniplayInterstitialAdapter;
import com.jh.adapters.UniplayVideoAdapter;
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

        try {
			Class<?> adviewBannerAdapterClass = AdviewBannerAdapter.class;
            bannerlist.add(adviewBannerAdapterClass);
			Class<?> adviewInterstitialAdapterClass = AdviewInterstitialAdapter.class;
            interslist.add(adviewInterstitialAdapterClass);
			Class<?> adviewSplashAdapterClass = AdviewSplashAdapter.class;
            splashlist.add(adviewSplashAdapterClass);

            Class<?> gdtBannerAdapterClass = GDTBannerAdapter.class;
            bannerlist.add(gdtBannerAdapterClass);
			Class<?> gdtNativeBannerAdapterClass = GDTNativeBannerAdapter.class;
            bannerlist.add(gdtNativeBannerAdapterClass);
			Class<?> gdtNative2BannerAdapterClass = GDTNative2BannerAdapter.class;
			bannerlist.add(gdtNative2BannerAdapterClass);
			Class<?> gdtInterstitialAdapterClass = GDTInterstitialAdapter.class;
            interslist.add(gdtInterstitialAdapterClass);
			Class<?> gdtNativeIntersAdapterClass = GDTNativeIntersAdapter.class;
            interslist.add(gdtNativeIntersAdapterClass);
			Class<?> gdtNative2IntersAdapterClass = GDTNative2IntersAdapter.class;
            interslist.add(gdtNative2IntersAdapterClass);
			Class<?> gdtExpressInterstitialAdapterClass = GDTExpressInterstitialAdapter.class;
			interslist.add(gdtExpressInterstitialAdapterClass);
			Class<?> gdtSplashAdapterClass = GDTSplashAdapter.class;
            splashlist.add(gdtSplashAdapterClass);
			Class<?> gdtNativeSplashAdapterClass = GDTNativeSplashAdapter.class;
            splashlist.add(gdtNativeSplashAdapterClass);
			Class<?> gdtNative2SplashAdapterClass = GDTNative2SplashAdapter.class;
            splashlist.add(gdtNative2SplashAdapterClass);
			Class<?> gdtExpressSplashAdapterClass = GDTExpressSplashAdapter.class;
			splashlist.add(gdtExpressSplashAdapterClass);
			Class<?> gdtVideoAdapterClass = GDTVideoAdapter.class;
            videolist.add(gdtVideoAdapterClass);
			Class<?> gdtNativeAdapterClass = GDTNativeAdapter.class;
            nativelist.add(gdtNativeAdapterClass);
			Class<?> gdtNative2AdapterClass = GDTNative2Adapter.class;
            nativelist.add(gdtNative2AdapterClass);
			Class<?> gdtExpressAdapterClass = GDTExpressAdapter.class;
			nativelist.add(gdtExpressAdapterClass);

			Class<?> ttAdBannerAdapterClass = TTAdBannerAdapter.class;
			bannerlist.add(ttAdBannerAdapterClass);
			Class<?> ttAdNativeBannerAdapterClass = TTAdNativeBannerAdapter.class;
			bannerlist.add(ttAdNativeBannerAdapterClass);
			Class<?> ttAdInterstitialAdapterClass = TTAdInterstitialAdapter.class;
			interslist.add(ttAdInterstitialAdapterClass);
			Class<?> ttAdNativeInterstitialAdapterClass = TTAdNativeInterstitialAdapter.class;
			interslist.add(ttAdNativeInterstitialAdapterClass);
			Class<?> ttAdFSVideoAdapterClass = TTAdFSVideoAdapter.class;
			interslist.add(ttAdFSVideoAdapterClass);
			Class<?> ttAdSplashAdapterClass = TTAdSplashAdapter.class;
			splashlist.add(ttAdSplashAdapterClass);
			Class<?> ttAdVideoAdapterClass = TTAdVideoAdapter.class;
			videolist.add(ttAdVideoAdapterClass);
			Class<?> ttAdNativeAdapterClass = TTAdNativeAdapter.class;
			nativelist.add(ttAdNativeAdapterClass);

			Class<?> baiduBannerAdapterClass = BaiduBannerAdapter.class;
			bannerlist.add(baiduBannerAdapterClass);
			Class<?> baiduInterstitialAdapterClass = BaiduInterstitialAdapter.class;
			interslist.add(baiduInterstitialAdapterClass);
			Class<?> baiduSplashAdapterClass = BaiduSplashAdapter.class;
			splashlist.add(baiduSplashAdapterClass);
			Class<?> baiduVideoAdapterClass = BaiduVideoAdapter.class;
			videolist.add(baiduVideoAdapterClass);
			Class<?> baiduNativeAdapterClass = BaiduNativeAdapter.class;
			nativelist.add(baiduNativeAdapterClass);

			Class<?> mintegralVideoInterstitialAdapterClass = MintegralVideoInterstitialAdapter.class;
			interslist.add(mintegralVideoInterstitialAdapterClass);
			Class<?> mintegralVideoAdapterClass = MintegralVideoAdapter.class;
			videolist.add(mintegralVideoAdapterClass);

			Class<?> admobBannerAdapterClass = AdmobBannerAdapter.class;
			bannerlist.add(admobBannerAdapterClass);
			Class<?> admobInterstitialAdapterClass = AdmobInterstitialAdapter.class;
			interslist.add(admobInterstitialAdapterClass);
			Class<?> admobSplashAdapterClass = AdmobSplashAdapter.class;
			splashlist.add(admobSplashAdapterClass);
			Class<?> admobVideoAdapterClass = AdmobVideoAdapter.class;
			videolist.add(admobVideoAdapterClass);
			Class<?> admobNativeAdapterClass = AdmobNativeAdapter.class;
			nativelist.add(admobNativeAdapterClass);
            Class<?> DBTApiAppClass = DBTApiApp.class;
            applist.add(DBTApiAppClass);

            Class<?> dbtApiBannerAdapterClass = DBTApiBannerAdapter.class;
            bannerlist.add(dbtApiBannerAdapterClass);
            Class<?> dbtApiInterstitialAdapterClass = DBTApiInterstitialAdapter.class;
            interslist.add(dbtApiInterstitialAdapterClass);
            Class<?> dbtApiVideoIntersAdapterClass = DBTApiVideoIntersAdapter.class;
            interslist.add(dbtApiVideoIntersAdapterClass);
            Class<?> dbtApiSplashAdapterClass = DBTApiSplashAdapter.class;
            splashlist.add(dbtApiSplashAdapterClass);
            Class<?> dbtApiVideoAdapterClass = DBTApiVideoAdapter.class;
            videolist.add(dbtApiVideoAdapterClass);
            Class<?> dbtApiNativeAdapterClass = DBTApiNativeAdapter.class;
            nativelist.add(dbtApiNativeAdapterClass);
            Class<?> uniplayBannerAdapterClass = UniplayBannerAdapter.class;
            bannerlist.add(uniplayBannerAdapterClass);
            Class<?> uniplayInterstitialAdapterClass = UniplayInterstitialAdapter.class;
            interslist.add(uniplayInterstitialAdapterClass);
            Class<?> uniplayVideoAdapterClass = UniplayVideoAdapter.class;
            videolist.add(uniplayVideoAdapterClass);
        } catch (Exception e) {
        }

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
