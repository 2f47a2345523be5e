/*
 * Loads and shows a rewarded video through RewardVideoAD, reading the app id and placement id from
 * adPlatConfig.adIdVals. startRequestAd checks the ids, then builds the ad and starts loading it
 * on the UI thread. The shared listener sets isloaded in onVideoCached and clears it in onError
 * and onADClose. isLoaded reads that flag, and startShowAd relies on it. startShowAd shows only a
 * loaded, unshown, unexpired ad and otherwise starts a new load. onFinishClearCache drops both the
 * ad and the listener.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTVideoAdapter extends DAUVideoAdapter {

	public static final int ADPLAT_ID = 101;
	public static final int ADPLAT_ID2 = 672;

	/**
	 * Prefix for every debug line written by log; it is built from ADPLAT_ID, so lines start with
	 * "101------GDT Video ".
	 */
	private static String TAG = ADPLAT_ID + "------GDT Video ";

	private RewardVideoAD mRewardVideoAd;

	private boolean isloaded = false;
	private long mTime;

	public GDTVideoAdapter(Context ctx, DAUVideoConfig adzConfig,
			DAUAdPlatDistribConfig adPlatConfig, DAUVideoCoreListener listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean startRequestAd() {

		log("广告开始");
		// Reset so isLoaded reports false until this request's onVideoCached sets it again.
		isloaded = false;

		// At least two comma-separated parts are needed: "a,b" gives appid "a" and pid "b", and
		// extra parts are ignored. Both "a" and "a," yield one element, because Java's split drops
		// trailing empty strings, so the method returns false.
		String[] ids = adPlatConfig.adIdVals.split(",");
		if(ids.length < 2)
		{
			return false;
		}
		String appid = ids[0];
		String pid = ids[1];

		log("appid : " + appid);
		log("pid : " + pid);

		if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
			return false;
		}

		// Start time of the request; onVideoCached subtracts it to log how long loading took.
		mTime = System.currentTimeMillis();

		// ctx is cast to Activity, so it must be one; a finishing activity gets no request, and
		// false is returned.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new ad object replaces any earlier one. Returning true below only means the
				// load was queued, not that it succeeded.
				mRewardVideoAd = new RewardVideoAD(ctx, appid, pid,
						mRewardVideoADListener);
				mRewardVideoAd.loadAD();
			}
		});

		return true;
	}

	@Override
	public void startShowAd() {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRewardVideoAd != null) {
					log(" startShowAd mRewardVideoAd.hasShown() : "
							+ mRewardVideoAd.hasShown());
					log(" startShowAd SystemClock.elapsedRealtime() : "
							+ SystemClock.elapsedRealtime());
					log(" startShowAd mRewardVideoAd.getExpireTimestamp() : "
							+ mRewardVideoAd.getExpireTimestamp());
				}

				// The ad must be loaded, not yet shown, and at least one second short of its
				// expiry. With an expire timestamp of 60000, it shows only while elapsedRealtime
				// is below 59000. Otherwise the same object is loaded again, and success arrives
				// later through onVideoCached.
				if (mRewardVideoAd != null && isloaded
						&& !mRewardVideoAd.hasShown()
						&& SystemClock.elapsedRealtime() < mRewardVideoAd
								.getExpireTimestamp() - 1 * 1000L) {
					mRewardVideoAd.showAD();
				} else if (mRewardVideoAd != null) {
					mRewardVideoAd.loadAD();
				}
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return isloaded;
	}

	@Override
	public void onFinishClearCache() {
		// Afterwards mRewardVideoAd is null, so startShowAd does nothing until another request
		// creates a new ad.
		isloaded = false;

		if (mRewardVideoAd != null) {
			mRewardVideoAd = null;
		}

		if (mRewardVideoADListener != null) {
			mRewardVideoADListener = null;
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * onADLoad only logs; the adapter counts as loaded only once the video is cached.
	 */
	RewardVideoADListener mRewardVideoADListener = new RewardVideoADListener() {

		@Override
		public void onError(AdError adError) {
			// Errors arriving after the activity starts finishing are dropped, so no failure is
			// reported for them.
			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			int code = adError.getErrorCode();
			String message = adError.getErrorMsg();

			String msg = "paramCode : " + code + " paramString : "
					+ message;
			log(" 请求失败 msg : " + msg);
			notifyRequestAdFail(msg);
			isloaded = false;
		}

		@Override
		public void onADLoad() {
			log(" onADLoad");
		}

		@Override
		public void onADClick() {
			log(" 点击广告");
		}

		@Override
		public void onADClose() {
			log(" 关闭广告");
			notifyCloseVideoAd();
			isloaded = false;
		}

		@Override
		public void onADShow() {
			log(" 展示广告");

			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			notifyVideoStarted();
		}

		@Override
		public void onVideoCached() {

			if (ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}

			log(" onVideoCached 请求成功  : " + (System.currentTimeMillis() - mTime));
			// Set before notifying, so isLoaded already returns true inside the success handling.
			isloaded = true;
			notifyRequestAdSuccess();
		}

		@Override
		public void onADExpose() {
			log(" onADExpose");
		}

		@Override
		public void onReward() {
			log(" onReward");
			// The reward is reported with an empty string argument.
			notifyVideoRewarded("");
		}

		@Override
		public void onVideoComplete() {
			log(" onVideoComplete");
			notifyVideoCompleted();
		}
	};

	private Handler mHandler = new Handler();

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void requestTimeOut() {
	}

}
