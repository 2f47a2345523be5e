/*
 * Loads and shows a full-screen video interstitial through the ad SDK as one platform adapter of
 * the interstitial framework. startRequestAd splits the configured id string into an app id and a
 * slot id. It skips the request when the shared holder reports a failing device, and otherwise
 * starts the load on the UI thread with the shared listener. The listener stores the ad on load
 * but reports success only when the video is cached, which is also when isloaded becomes true.
 * Every callback is ignored after a timeout or once the activity is finishing; startShowAd plays
 * the stored ad and onFinishClearCache drops it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;

public class TTAdFSVideoAdapter extends DAUVideoIntersAdapter  {
	public static final int ADPLAT_ID = 649;// 平台id
	public static final int ADPLAT_ID2 = 673;
	public static final boolean IS_VIDEO_INTERS = true;   //视频插屏标识
	/**
	 * Static, so all instances share it; each startRequestAd rewrites it with the configured
	 * platId.
	 */
	private static String TAG = "649------TTAd Full Screen Video Inters ";
	/**
	 * Set true only in the cached callback; reset on each request and on cache clear, and returned
	 * as-is by isLoaded.
	 */
	private boolean isloaded = false;
	private TTFullScreenVideoAd mTTFullVideoAd;
	TTAdNative.FullScreenVideoAdListener mFullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
		@Override
		public void onError(int code, String message) {
			// Late results after a timeout, or for a finishing activity, are dropped; ctx must be
			// an Activity for the cast.
			if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
				// Any other code adds to the holder's process-wide failure count, which can later
				// block requests from startRequestAd.
				if(code != -2){
					TTAdManagerHolder.getInstance().setFailCount();
				}
				String msg = "paramInt : " + code + " paramString : " + message;
				log(" 请求失败 msg : " + msg);
				notifyRequestAdFail(msg);
			}
		}
		
		@Override
		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
			if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
				if(ad==null){
					log(" ad is null request failed");
					notifyRequestAdFail(" request failed");
				} else {
					log( " 请求成功  ");
					// The ad is only stored here; success waits for onFullScreenVideoCached.
					mTTFullVideoAd = ad;
				}
			}
		}
		
		@Override
		public void onFullScreenVideoCached() {
			if (!isTimeOut && ctx != null && !((Activity) ctx).isFinishing()) {
				log( " onFullScreenVideoCached 成功");
				// A cache callback with no stored ad, such as after a null load result, is
				// reported as a failure.
				if(mTTFullVideoAd==null){
					notifyRequestAdFail(" cached failed");
				} else {
					isloaded = true;
					// Show, close and click are forwarded; skip and completion are only logged.
					// They are wired before success is reported, so a listener may show at once.
					mTTFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
						@Override
						public void onAdShow() {
							log( " 展示广告");
							notifyShowAd();
						}
						
						@Override
						public void onAdClose() {
							log( " 关闭广告");
							notifyCloseAd();
						}
						
						@Override
						public void onAdVideoBarClick() {
							log( " onAdVideoBarClick 点击下载广告");
							notifyClickAd();
						}
						
						@Override
						public void onSkippedVideo() {
							log( " onSkippedVideo 点击跳过");
						}
						
						@Override
						public void onVideoComplete() {
							log( " onVideoComplete");
						}
					});
					notifyRequestAdSuccess();
				}
			}
		}
	};


	public TTAdFSVideoAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
			DAUInterstitialCoreListener coreListener) {
		super(ctx, adzConfig, adPlatConfig, coreListener);
	}

	@Override
	public boolean startRequestAd() {
		boolean ret = false;
		TAG = adPlatConfig.platId+"------TTAd Full Screen Video Inters ";
		log("广告开始");
		isloaded = false;
		// For example "5001,9002" gives appid "5001" and pid "9002"; a value with no comma gives
		// one element, so nothing is requested and false is returned.
		String ids[] = adPlatConfig.adIdVals.split(",");
		log("ids.length : " + ids.length);
		if (ids.length >= 2){
			final String appid = ids[0];
			final String pid = ids[1];
			log("appid : " + appid);
			log("pid : " + pid);
			// When the holder reports a failing device, no request is made and the method returns
			// false.
			if(!TTAdManagerHolder.getInstance().isFailRequest()){
				if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
					// The first call in the process initialises the SDK with this appid; the
					// holder ignores the appid on later calls.
					final TTAdNative adNative  = TTAdManagerHolder.getInstance().createAdNative(ctx,appid);
					// Must follow createAdNative, since the holder's manager is only set there.
					TTAdManagerHolder.getInstance().requestPermission(ctx);
					((Activity) ctx).runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{	
							log("adNative : " + String.valueOf(adNative));
							AdSlot slot = getAdSlot(pid);
							adNative.loadFullScreenVideoAd(slot, mFullScreenVideoAdListener);
						}
					});
					
					// True means the load was started, not that an ad is ready; the outcome
					// arrives through the listener.
					ret = true;
			}
			}
		}
		return ret;
	}

	private AdSlot getAdSlot(String pid) {
		// The image size is fixed at 1080 by 1920 whatever the screen size.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(pid)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920)
				.setOrientation(1)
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
					// If no ad has been stored, the show request does nothing and no callback
					// fires.
					if (mTTFullVideoAd != null) {
						mTTFullVideoAd.showFullScreenVideoAd((Activity) ctx);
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
		// Listeners are unhooked from the ad before it is dropped so it stops forwarding events to
		// this adapter.
		isloaded = false;
		if(mFullScreenVideoAdListener!=null){
			mFullScreenVideoAdListener = null;
		}
		if (mTTFullVideoAd != null) {
			mTTFullVideoAd.setFullScreenVideoAdInteractionListener(null);
			mTTFullVideoAd.setDownloadListener(null);
			mTTFullVideoAd = null;
		}
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is delegated to finish() in the base class.
        finish();
    }

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}
}
