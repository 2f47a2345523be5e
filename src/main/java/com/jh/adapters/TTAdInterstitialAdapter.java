/*
 * Loads and shows an interaction interstitial through the ad SDK as one adapter of the
 * interstitial framework. startRequestAd takes an app id and slot id from the configured id string
 * and starts the load on the UI thread. Unlike the full-screen video adapter, success is reported
 * as soon as the ad loads, failures do not add to the holder's failure count, and no request is
 * skipped for a failing device. The slot asks for a square image sized from the screen, and
 * onFinishClearCache drops the listener and the ad.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdInterstitialAdapter extends DAUInterstitialAdapter {
	public static final int ADPLAT_ID = 635;// 平台id
	public static final int ADPLAT_ID2 = 668;
	public static final int ADPLAT_ID3 = 669;
	/**
	 * Static and shared by all instances; rewritten from the configured platId on each request.
	 */
	private static String TAG = "635------TTAd Inters ";
	private boolean isloaded = false;
	private TTInteractionAd mTTInteractionAd;
	TTAdNative.InteractionAdListener mInteractionAdListener = new TTAdNative.InteractionAdListener() {
		@Override
		public void onError(int code, String message) {
			// Callbacks after a timeout, or for a finishing activity, are ignored.
			if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
				String msg = "paramInt : " + code + " paramString : " + message;
				log(" 请求失败 msg : " + msg);
				notifyRequestAdFail(msg);
			}
		}

		@Override
		public void onInteractionAdLoad(TTInteractionAd ad) {
			if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
				// A null ad is reported as a request failure, so isloaded stays false.
				if(ad==null){
					log(" ad is null request failed");
					notifyRequestAdFail(" request failed");
				} else {
					log( " 请求成功  ");
					// The ad is stored and wired before notifying, so a listener checking isLoaded
					// sees true and may show it at once.
					isloaded = true;
					mTTInteractionAd = ad;
					mTTInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
						@Override
						public void onAdShow() {
							log( " 展示广告");
							notifyShowAd();
						}

						@Override
						public void onAdDismiss() {
							log( " 关闭广告");
							notifyCloseAd();
						}

						@Override
						public void onAdClicked() {
							log( " 点击广告");
							notifyClickAd();
						}
					});
					notifyRequestAdSuccess();
				}
			}
		}
	};

	public TTAdInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		boolean ret = false;
		TAG = adPlatConfig.platId+"------TTAd Inters ";
		log("广告开始");
		isloaded = false;
		// For example "5001,9002" yields appid "5001" and pid "9002"; with no comma the array has
		// one element and false is returned.
		String ids[] = adPlatConfig.adIdVals.split(",");
		log("ids.length : " + ids.length);
		if (ids.length >= 2) {
			final String appid = ids[0];
			final String pid = ids[1];

			log("appid : " + appid);
			log("pid : " + pid);
			// Both ids must be non-empty; otherwise no request is made and false is returned.
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				
		        
				// The first call in the process initialises the SDK with this appid; later calls
				// do not reinitialise it.
				final TTAdNative adNative  = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
				((Activity) ctx).runOnUiThread(new Runnable()
		        {

					@Override
					public void run()
					{
						log("adNative : " + String.valueOf(adNative));
						AdSlot slot = getAdSlot(pid);
						adNative.loadInteractionAd(slot,mInteractionAdListener);
					}
		        });
				// True only means the load was started; the outcome arrives through
				// mInteractionAdListener.
				ret = true;
			}
		}
		return ret;
	}

	private AdSlot getAdSlot(String pid) {
		int width = BaseActivityHelper.getScreenWidth(ctx);
		int height = BaseActivityHelper.getScreenHeight(ctx);
		// The shorter screen side is used so the square fits either orientation; a 1080 by 2340
		// screen gives w = 1080 and imageW = (int) 972.0 = 972.
		int w = width < height ? width : height;
		int imageW = (int) (w * 0.9);
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(imageW, imageW)
				.build();
		return adSlot;
	}

	@Override
	public void startShowAd() {
		log( " startShowAd");
		if (ctx != null && !((Activity) ctx).isFinishing()) {
			((Activity) ctx).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// With no stored ad, nothing is shown and no show callback follows.
					if (mTTInteractionAd != null) {
						mTTInteractionAd.showInteractionAd((Activity) ctx);
					}
				}
			});
		}
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		// Interaction and download listeners are removed from the ad before it is dropped so it
		// stops reporting to this adapter.
		isloaded = false;
		if(mInteractionAdListener!=null){
			mInteractionAdListener = null;
		}
		if (mTTInteractionAd != null) {
			mTTInteractionAd.setAdInteractionListener(null);
			mTTInteractionAd.setDownloadListener(null);
			mTTInteractionAd = null;
		}
	}

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is left to finish() in the base class.
        finish();
    }

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}
}
