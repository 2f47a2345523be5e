/*
 * Loads and shows an interstitial video through MTGInterstitialVideoHandler, using ids written as
 * "account/key,pid" in adPlatConfig.adIdVals. Each request bumps a counter in MintegtalManager. A
 * handler is created only when the manager for that account and key reports it is initialized. The
 * listener sets interstialLoaded on video load success and clears it when the ad shows. isShow
 * blocks further startShowAd calls from onAdShow until onAdClose.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class MintegralVideoInterstitialAdapter extends DAUVideoIntersAdapter {

	// 当前版本是否支持Video广告
	public static final boolean IS_VIDEO_INTERS = true;
	public static final int ADPLAT_ID = 661;
	/**
	 * Every log line also carries the current thread and the MintegtalManager counter; see log.
	 */
	private static String TAG = ADPLAT_ID + "------Mintegral VideoInterstitial ";
	private String mPid;

	public MintegralVideoInterstitialAdapter(Context context,
                                             DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                             DAUInterstitialCoreListener listener) {
		super(context, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd() {
		// The shared counter goes up once per request, even for requests that return false below.
		MintegtalManager.setNum(MintegtalManager.getNum() + 1);
		interstialLoaded = false;
		isShow = false;
		log("广告开始");
		// "acc/k,unit" gives mAccuout "acc", key "k" and mPid "unit".
		String[] vals = adPlatConfig.adIdVals.split(",");
		String[] appvals = vals[0].split("/");
		if (vals.length < 2) {
			return false;
		}
		String mAccuout = appvals[0];
		String key = appvals[1];
		mPid = vals[1];
		log("pid : " + mPid);
		if (TextUtils.isEmpty(mAccuout) || mPid == null) {
			return false;
		}
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		log("start request");
		// When the manager is not initialized, no load is scheduled and the caller gets false.
		if (MintegtalManager.getInstance(ctx, mAccuout, key).isInit()) {

			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					interstialLoaded = false;
					// Each request builds a fresh handler, replacing the previous one and its
					// listener wiring.
					videoHandler = new MTGInterstitialVideoHandler(
							(Activity) ctx, mPid);
					videoHandler.setInterstitialVideoListener(videoListener);
					videoHandler.load();
				}
			});
			log("return true");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void startShowAd() {
		log(" startShowAd");
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		// While an ad is on screen (isShow is true), repeated show calls are ignored.
		if (isShow) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			public void run() {
				// If no video has loaded, nothing happens and no callback is fired.
				if (videoHandler != null && interstialLoaded) {
					videoHandler.show();
				}
			}
		});

	}

	@Override
	public boolean isLoaded() {
		return interstialLoaded;
	}

	// 请不要内部就直接调用这个方法
	@Override
	public void onFinishClearCache() {
		log(" onFinishClearCache");
		// Logs the caller's stack, so unexpected callers of this method can be traced.
		Log.d(TAG, Log.getStackTraceString(new Throwable()));
		interstialLoaded = false;
		if (videoListener != null) {
			videoListener = null;
		}
		// The listener is detached from the handler before the handler reference is dropped.
		if (videoHandler != null) {
			videoHandler.setInterstitialVideoListener(null);
			videoHandler = null;
		}
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// The timeout is handled by the base class's finish.
		finish();
	}

	private boolean isShow = false;

	private boolean interstialLoaded = false;
	private MTGInterstitialVideoHandler videoHandler = null;

	private InterstitialVideoListener videoListener = new InterstitialVideoListener() {

		public void onLoadSuccess(String unitId) {
			log("onLoadSuccess:" + unitId);
		}

		public void onVideoLoadSuccess(String unitId) {
			log("onVideoLoadSuccess:" + unitId);
			// The flag is set before success is notified, so a listener may show at once.
			interstialLoaded = true;
			notifyRequestAdSuccess();
		}

		public void onVideoLoadFail(String errorMsg) {
			log("onVideoLoadFail:" + errorMsg);
			notifyRequestAdFail(errorMsg);
		}

		public void onShowFail(String errorMsg) {
			log("onShowFail:" + errorMsg);
			// Show failures go through the same notifyRequestAdFail path as load failures.
			notifyRequestAdFail(errorMsg);
		}

		public void onAdShow() {
			log("onAdShow");
			notifyShowAd();
			// Once shown, isLoaded returns false, so the video has to be requested again before
			// another show.
			interstialLoaded = false;
			isShow = true;
		}

		public void onAdClose(boolean isCompleteView) // isCompleteView是否看完，只对播放广告有效：true是播放完成状态
		{
			log("onAdClose:" + isCompleteView);
			notifyCloseAd();
			isShow = false;
		}

		public void onVideoAdClicked(String unitId) {
			log("onVideoAdClicked:" + unitId);
			notifyClickAd();
		}
	};

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + Thread.currentThread() + ":" + msg + " num is:"
				+ MintegtalManager.getNum());
	}

}
