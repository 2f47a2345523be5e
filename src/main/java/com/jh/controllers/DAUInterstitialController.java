/*
 * Drives interstitial ads across ad platforms and hands their events to a DAUInterstitialListener.
 * Ordinary interstitials load through the base class's startRequestAd. Video-interstitial adapters
 * are built once per platId and load on their own. Every adapter that reports success is stored in
 * mLoadAdapters under its priority-percent key. show picks one from the lowest-priority group,
 * weighted by percent, and removes it from the map. mInterState tracks the ordinary interstitial,
 * and a failed state makes show and onCloseAd request it again.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jh.adapters.DAUAdsAdapter;
import com.jh.adapters.DAUInterstitialAdapter;
import com.jh.adapters.DAUVideoIntersAdapter;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

public class DAUInterstitialController extends DAUBaseController implements
		DAUInterstitialCoreListener {
	/**
	 * Values for mInterState; not final, so they can be reassigned.
	 */
	public static int STATE_START = 0x0;
	public static int STATE_SUCCESS = 0x1;
	public static int STATE_FAIL = 0x2;
	Context ctx;
	protected int mInterState = STATE_START;

	/**
	 * Sorted ascending. startShow reads a key as priority * 100 + percent, so 230.0 means priority
	 * 2 with 30 percent. A second adapter with an equal key replaces the first.
	 */
	TreeMap<Double, DAUInterstitialAdapter> mLoadAdapters = new TreeMap<Double, DAUInterstitialAdapter>();// 将存储插屏的信息
	/**
	 * One adapter per platId; entries are never removed, so each platform is built only once.
	 */
	HashMap<Integer, DAUVideoIntersAdapter> mPlatIdVideoIntersAdapters = new HashMap<Integer, DAUVideoIntersAdapter>();// 将存储视屏插屏的信息
	DAUInterstitialListener callbackListener;
	/**
	 * Last adapter shown, kept after its removal from mLoadAdapters so onActivityResult can reach
	 * it.
	 */
	DAUInterstitialAdapter mShowAdapter;

	public DAUInterstitialController(DAUInterstitialConfig config, Context ctx,
			DAUInterstitialListener l) {
		this.config = config;
		this.ctx = ctx;
		callbackListener = l;
		adapters = DAUAdzManager.getInstance().getAdapterClass().get("inters");
		DAULogger.LogDByDebug("DAUInterstitialController  this.adapters : " + adapters);
		// Video interstitials begin loading at construction, independent of any load() call.
		startVideoIntersRequestAd();// 开始请求
		reportRotaRequestAd();
	}

	public void load() {
		mInterState = STATE_START;
		// The state is reset before the base rotation starts, so a previous failure no longer
		// counts.
		super.startRequestAd(0);
	}

	public void loadVideoInters() {
		startVideoIntersRequestAd();
	}

	// 为每个视屏插屏平台创建适配器并开始请求
	private void startVideoIntersRequestAd() {
		List<DAUAdPlatDistribConfig> adVideoIntersPlatDistribConfigs = Collections
				.synchronizedList(new ArrayList<DAUAdPlatDistribConfig>(
						config.adPlatDistribConfigs));
		// The list is a fresh copy, so an empty config returns here without creating any adapter.
		if (adVideoIntersPlatDistribConfigs == null
				|| adVideoIntersPlatDistribConfigs.size() < 1) {
			return;
		}
		for (int i = 0; i < adVideoIntersPlatDistribConfigs.size(); i++) {
			DAUAdPlatDistribConfig adPlatDistribConfig = adVideoIntersPlatDistribConfigs
					.get(i);

			Class<?> adpaterClass = getClassByAdPlatId(adPlatDistribConfig.platId, true);
			DAULogger.LogDByDebug("startVideoIntersRequestAd 111 adPlatDistribConfig.platId : " + adPlatDistribConfig.platId);
			DAULogger.LogDByDebug("startVideoIntersRequestAd adpaterClass : " + adpaterClass);
			if (adpaterClass != null) {
				// Classes that are not video interstitials are skipped in this loop.
				if(!isVideoIntersClass(adpaterClass)){//表示的是非视屏做插屏
					DAULogger.LogDByDebug("startVideoIntersRequestAd 非视频做插屏 ");
				}else{
					// Already-built platforms are skipped, so repeated calls only add platforms
					// that have no adapter yet.
					if (!mPlatIdVideoIntersAdapters
							.containsKey(adPlatDistribConfig.platId)) {
						DAUAdPlatAdpaterConfig adPlatAdpaterConfig = new DAUAdPlatAdpaterConfig(adpaterClass, adPlatDistribConfig);
						DAUVideoIntersAdapter adapter = (DAUVideoIntersAdapter) newDAUAdsdapter(
								adPlatAdpaterConfig.getAdpaterClass(),
								adPlatAdpaterConfig.getAdPlatConfig());
						// newDAUAdsdapter returns null when reflection fails; nothing is stored
						// then, so the next call tries that platform again.
						if (adapter != null) {
							adapter.startloadVideoInter();
							mPlatIdVideoIntersAdapters.put(adPlatDistribConfig.platId,
									adapter);
						}
					}
				}
			}
		}

	}

	/**
	 * Retries only adapters that report a load failure; loaded or still-loading ones are left
	 * alone.
	 */
	private void requestVideoIntersAd() {
		Iterator<Map.Entry<Integer, DAUVideoIntersAdapter>> iter = mPlatIdVideoIntersAdapters
				.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, DAUVideoIntersAdapter> entry = iter.next();
			DAUVideoIntersAdapter adapter = entry.getValue();
			DAULogger.LogDByDebug("requestVideoIntersAd adpater load fail : " + adapter.isLoadFaile());
			if (adapter.isLoadFaile()) {
				adapter.startloadVideoInter();
			}
		}
	}

	public boolean isLoaded() {
		return isIntersLoad() || isVideoIntersLoad();
	}

	private boolean isIntersFail() {
		return mInterState == STATE_FAIL;
	}

	private boolean isIntersLoad() {
		// True only while the state is success and the current base adapter itself still reports
		// loaded.
		return mInterState == STATE_SUCCESS && adapter != null ? ((DAUInterstitialAdapter) adapter)
				.isLoaded() : false;
	}

	/**
	 * Counts any stored success, ordinary or video, despite the name.
	 */
	private boolean isVideoIntersLoad() {
		return mLoadAdapters != null && mLoadAdapters.size() > 0;
	}

	public void show() {
		reportIntersRequest();

		// Shows when anything is loaded; otherwise a failed ordinary interstitial is re-requested.
		// Failed video adapters are retried on every call either way.
		if (isLoaded()) {
			startShow();
		} else if (isIntersFail()) {
			load();
		}
		requestVideoIntersAd();
	}

	private void startShow() {
		DAUInterstitialAdapter showInterAdapter = null;
		List<Double> keys = new ArrayList<Double>(mLoadAdapters.keySet());
		DAULogger.LogDByDebug("startShow show keys : " + keys);
		if (keys != null && keys.size() >= 1) {
			Double keyone = keys.get(0);
			// Example: key 230.0 gives priority 2 and Percent 30.
			int priority = (int) (keyone / 100);
			int Percent = (int) (keyone % 100);
			// A zero percent or a single loaded adapter shows the lowest key directly, with no
			// random pick.
			if (Percent == 0 || keys.size() == 1) {
				showInterAdapter = mLoadAdapters.get(keyone);
			} else {
				List<DAUInterstitialAdapter> interAdapters = new ArrayList<DAUInterstitialAdapter>();
				interAdapters.add(mLoadAdapters.get(keyone));
				int sum = Percent;
				int highPriority = priority;
				// Keys are sorted, so the loop gathers the following keys with the same priority
				// and stops at the first that differs.
				for (int i = 1; i < keys.size(); i++) {
					priority = (int) (keys.get(i) / 100);
					Percent = (int) (keys.get(i) % 100);
					if (priority == highPriority) {
						interAdapters.add(mLoadAdapters.get(keys.get(i)));
						sum = sum + Percent;
					} else {
						break;
					}

				}
				// Example: keys 230 and 270 give sum 100 and d in 0..99. d < 30 picks the first
				// adapter, otherwise the second. The running total uses getAdPercent() * 100, and
				// if d never falls below it, the last adapter of the group is chosen.
				int d = new Random().nextInt(sum);
				int percent = 0;
				for (int j = 0; j < interAdapters.size(); j++) {
					showInterAdapter = interAdapters.get(j);
					percent += (int) (showInterAdapter.getAdPercent() * 100);
					if (d < percent) {
						break;
					}
				}
				DAULogger.LogDByDebug("showInterAdapter : " + showInterAdapter.getAdPlatId()); 
			}
			startShowInter(showInterAdapter);
		}

	}

	private void startShowInter(DAUInterstitialAdapter showInterAdapter) {
		// Stored before showing so onActivityResult reaches this adapter even while its ad is on
		// screen.
		mShowAdapter = showInterAdapter;
		showInterAdapter.startShowAd();
		if (mLoadAdapters.containsValue(showInterAdapter)){
			// Removed by its key so it cannot be shown twice. It stays in mShowAdapter for
			// onActivityResult.
			mLoadAdapters.remove(showInterAdapter.getAdPriorityPercent());
		}
		DAULogger.LogDByDebug("mLoadAdapters : " + mLoadAdapters);
	}

	private void reportIntersRequest() {
		DAULogger.LogDByDebug("DAUInterstitialController reportIntersRequest");
		super.reportPlatformRequest();
	}

	private void reportIntersBack() {
		DAULogger.LogDByDebug("DAUInterstitialController reportIntersBack");
		super.reportPlatformBack();
	}

	@Override
	protected DAUAdsAdapter newDAUAdsdapter(Class<?> adatperClass,
			DAUAdPlatDistribConfig adPlatConfig) {
		DAUInterstitialAdapter adapter = null;
		try {
			// Constructor signature every interstitial adapter class must declare; any reflection
			// error yields null.
			Class[] mParameterTypes = new Class[] { Context.class,
					DAUInterstitialConfig.class, DAUAdPlatDistribConfig.class,
					DAUInterstitialCoreListener.class };
			Constructor con = adatperClass.getConstructor(mParameterTypes);
			adapter = (DAUInterstitialAdapter) con.newInstance(this.ctx,
					this.config, adPlatConfig, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}

	public void close() {
		// Only the ordinary interstitial adapter is finished here; video adapters keep their
		// loads.
		if (adapter != null) {
			adapter.finish();
			adapter = null;
		}

	}

	public void resume() {
		if (adapter != null) {
			((DAUInterstitialAdapter) adapter).onResume();
		}
	}

	public void pause() {
		if (adapter != null) {
			((DAUInterstitialAdapter) adapter).onPause();
		}
	}

	public boolean onBackPressed() {
		return adapter != null ? adapter.onBackPressed() : false;
	}

	@Override
	public void onReceiveAdSuccess(DAUInterstitialAdapter adapter) {
		DAULogger.LogDByDebug("onReceiveAdSuccess  ");
		// Only ordinary adapters change mInterState and replace the base adapter, finishing the
		// previous one. Both kinds are then stored in mLoadAdapters under their key.
		if (adapter instanceof DAUVideoIntersAdapter) {
			DAULogger.LogDByDebug("onReceiveAdSuccess  DAUVideoIntersAdapter");
		} else {
			DAULogger.LogDByDebug("onReceiveAdSuccess  DAUInterstitialAdapter");
			mInterState = STATE_SUCCESS;
			if (this.adapter != null) {
				this.adapter.finish();
				this.adapter = null;
			}
			this.adapter = adapter;
		}

		mLoadAdapters.put(adapter.getAdPriorityPercent(), adapter);
		DAULogger.LogDByDebug("onReceiveAdSuccess mLoadAdapters : " + mLoadAdapters);
		callbackListener.onReceiveAdSuccess();
	}

	@Override
	public void onReceiveAdFailed(DAUInterstitialAdapter adapter, String reason) {

	}

	public void setTestPreference(Context context, String type, int count) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"TEST_INTERS", Context.MODE_PRIVATE);
		// Synchronous write into the private "TEST_INTERS" file; getTestPreference returns 0 for a
		// type never written.
		sharedPreferences.edit().putInt(type, count).commit();
	}

	public int getTestPreference(Context context, String type) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"TEST_INTERS", Context.MODE_PRIVATE);
		return sharedPreferences.getInt(type, 0);
	}

	@Override
	public void onShowAd(DAUInterstitialAdapter adapter) {
		reportIntersBack(); // 统计插屏
		callbackListener.onShowAd();
	}

	@Override
	public void onClickAd(DAUInterstitialAdapter adapter) {
		callbackListener.onClickAd();
	}

	@Override
	public void onCloseAd(DAUInterstitialAdapter adapter) {
		// After a video closes, the ordinary interstitial is re-requested only if it had failed.
		// After an ordinary one closes, it is always re-requested, since the shown ad was used up.
		if (adapter instanceof DAUVideoIntersAdapter) {
			if (isIntersFail()){
				load();
			}
		} else {
			load();
		}
		reportRotaRequestAd();
		callbackListener.onCloseAd();
	}

	@Override
	protected void notifyReceiveAdFailed(String reason) {
		mInterState = STATE_FAIL;
		// The rotation failure is reported only when no adapter of either kind has a stored load.
		if (!isVideoIntersLoad()) {
			reportRotaRequestAdFail();
		}
		callbackListener.onReceiveAdFailed(reason);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mShowAdapter != null)
			mShowAdapter.onActivityResult(requestCode, resultCode, data);
	}
}
