/*
 * Fetches native ads from the ad SDK and hands them to the base class as DAUNativeAdsInfo objects,
 * each carrying a content map that describes one ad. startRequestAd parses the app id and
 * placement id from a comma-separated config string, then creates and loads the SDK's NativeAD on
 * the UI thread, asking for reqCount ads. The listener converts every returned ad, wiring its
 * exposure and click callbacks to both the SDK ad reference and the base class notifications.
 * Callbacks that arrive after a timeout or while the Activity is finishing are ignored.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNativeAdapter extends DAUNativeAdapter {

	public static final int ADPLAT_ID = 101;
	public static final int ADPLAT_ID2 = 672;
	private NativeAD nativeAD;

	public GDTNativeAdapter(Context ctx, DAUNativeConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener adapterListener) {
		super(ctx, adzConfig, adPlatConfig, adapterListener);
	}

	@Override
	public boolean startRequestAd(final int reqCount) {
		DAULogger.LogDByDebug("101------GDT Native广告开始");

		// At least two parts are needed, both non-empty; otherwise false is returned and nothing
		// is requested.
		String[] ids = adPlatConfig.adIdVals.split(",");

		if (ids.length >= 2) {

			final String appid = ids[0];
			final String pid = ids[1];
			if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {
				if (ctx == null || ((Activity) ctx).isFinishing()) {
					return false;
				}

				((Activity) ctx).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DAULogger.LogDByDebug("101------GDT Native广告开始  appid : " + appid);
						DAULogger.LogDByDebug("101------GDT Native广告开始  pid : " + pid);
						DAULogger.LogDByDebug("101------GDT Native广告开始  reqCount : " + reqCount);

						// The SDK object is created and loaded inside this UI-thread runnable, and
						// startRequestAd returns true before it runs, so true only means the load
						// was scheduled.
						nativeAD = new NativeAD(ctx, appid, pid,
								mNativeAdListener);
						nativeAD.setBrowserType(BrowserType.Default);
						//下载APK时不弹出二次确认框
						nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.NOConfirm);
						// reqCount is passed straight through as the number of ads to load.
						nativeAD.loadAD(reqCount);

					}
				});

				return true;
			}

		}
		return false;
	}

	NativeAD.NativeAdListener mNativeAdListener = new NativeAD.NativeAdListener() {

		@Override
		public void onADStatusChanged(NativeADDataRef ref) {

		}

		@Override
		public void onNoAD(AdError adError) {
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			String errorStr = String.format("GDT Native fail code:%s, msg:%s",
					adError.getErrorCode(), adError.getErrorMsg());
			DAULogger.LogDByDebug(errorStr);
			notifyRequestAdFail(errorStr);
		}

		@Override
		public void onADLoaded(List<NativeADDataRef> refs) {

			// Late results, after a timeout or while the Activity is finishing, are dropped
			// without notifying the base class.
			if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
				return;
			}
			if (refs == null || refs.size() == 0) {
				DAULogger.LogDByDebug("GDT Native request failed");
				notifyRequestAdFail("GDT Native request failed");
				return;
			}

			DAULogger.LogDByDebug("101------GDT Native广告成功  refs.size() : " + refs.size());

			// One info object is made per returned ad, in the order the SDK delivered them.
			final List<DAUNativeAdsInfo> currentAds = new ArrayList<DAUNativeAdsInfo>();
			for (final NativeADDataRef ref : refs) {

				DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(
						new DAUNativeAdsInfo.DAUNativeAdsInfoListener() {
							@Override
							public void onShowNativeAd(View view) {
								// The SDK reference is given the shown view so it can record the
								// exposure; only then is the base class notified, and clicks
								// follow the same order.
								ref.onExposured(view);
								notifyShowAd();
							}

							@Override
							public void onClickNativeAd(View view) {
								ref.onClicked(view);
								notifyClickAd();
							}

							@Override
							public void onRemoveNativeAd(View parentLayout) {
							}

						});
				HashMap<String, Object> content = new HashMap<String, Object>();
				content.put("ration_name", "广点通");
				content.put("title", ref.getTitle());
				content.put("sub_title", ref.getDesc());
				// click_url and rating are left empty and click_type is fixed to "10"; clicks are
				// reported through ref.onClicked in the listener above.
				content.put("click_url", "");
				content.put("click_type", "10");
				content.put("rating", "");
				content.put("img_url", ref.getImgUrl());
				content.put("icon_url", ref.getIconUrl());

				// getAdPatternType returns an int, so model_type holds a boxed Integer rather than
				// a string.
				content.put("model_type", ref.getAdPatternType());
				content.put("company", "GDT");
				dauAdsInfo.setContent(content);
				currentAds.add(dauAdsInfo);
			}

			DAULogger.LogDByDebug("GDT Native request success");
			notifyRequestAdSuccess(currentAds);
		}

		@Override
		public void onADError(NativeADDataRef ref, AdError adError) {

		}
	};

	@Override
	public void onFinishClearCache() {
		if (null != mNativeAdListener) {
			mNativeAdListener = null;
		}

		if (nativeAD != null) {
			nativeAD = null;
		}

	}
	
	@Override
	public void requestTimeOut() {
		DAULogger.LogDByDebug("gdt native requestTimeOut");
		// A timeout is handled by the base class's finish.
		finish();
	}
}
