/*
 * Process-wide holder that initialises the ad SDK once, hands out ad loaders and tracks request
 * failures. The holder is a lazily created singleton, while the init flag and SDK manager are
 * static. createAdNative must run before requestPermission, since only it sets the manager.
 * setFailCount stores a persistent flag after more than three failures, and isFailRequest blocks
 * requests only when that flag is set and the device IMEI also looks invalid.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;

public class TTAdManagerHolder {
	private static String TAG = "TTAdManagerHolder";
	/**
	 * Set once the SDK is initialised; any appid passed afterwards is not applied.
	 */
	private static boolean mIsInit = false;
	private static final String KEY_FAIL_IMEI = "key_fail_imei";
	private static TTAdManagerHolder instance;
	private static TTAdManager ttAdManager;
	/**
	 * Held in memory only and starts at zero in each process, while the flag it sets is kept in
	 * shared preferences.
	 */
	private int mFailCount = 0;

	public static TTAdManagerHolder getInstance() {
		// Double-checked locking: only the first caller creates the instance and later calls skip
		// the lock.
		if (instance == null) {
			synchronized (TTAdManagerHolder.class) {
				if (instance == null) {
					instance = new TTAdManagerHolder();
				}
			}
		}
		return instance;
	}

	public TTAdNative createAdNative(Context ctx,String appid) {
		init(ctx,appid);
		DAULogger.LogDByDebug("createAdNative mIsInit : " + mIsInit);
		if (ttAdManager == null) {
			ttAdManager = TTAdSdk.getAdManager();
		}
		DAULogger.LogDByDebug("createAdNative ttAdManager : " + ttAdManager);
		// Each call returns a new loader bound to the given context.
		return ttAdManager.createAdNative(ctx);
	}

	public TTAdManager getTTAdManager(){
		return ttAdManager;
	}
	public static void init(Context context,String appid) {
		if(!mIsInit){
			TTAdSdk.init(context, buildConfig(context,appid));
			mIsInit = true;
		}
	}

	public void requestPermission(Context context) {
		// Does nothing until createAdNative has set the manager.
		if (ttAdManager != null) {
			ttAdManager.requestPermissionIfNecessary(context);
		}
	}

	private static String getAppName(Context ctx) {
		PackageManager pmager = null;
		ApplicationInfo appinfo = null;

		try {
			pmager = ctx.getPackageManager();
			// The label is looked up by the package name that UserApp reports for this context.
			appinfo = pmager.getApplicationInfo(UserApp.getAppPkgName(ctx), 0);

		} catch (Exception e) {
		}
		String appname = (String) pmager.getApplicationLabel(appinfo);

		return appname;
	}

	private static TTAdConfig buildConfig(Context context,String appid) {
		return new TTAdConfig.Builder()
		        .appId(appid)
		        .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
		        .appName(getAppName(context))
		        .titleBarTheme(1)
		        .allowShowNotify(true) //是否允许sdk展示通知栏提示
		        .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
		        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
		        .supportMultiProcess(false)//是否支持多进程
		        .build();
	}
	
	public void setFailCount(){
		mFailCount += 1;
		// The fourth call makes the count 4, which is over 3, so the flag is written; later calls
		// write it again.
		if(mFailCount > 3){
			UserApp.curApp().setSharePrefParamBooleanValue(KEY_FAIL_IMEI, true);
		}
	}
	
	public boolean isFailRequest(){
		// Both checks must hold, so a device whose IMEI passes the checks keeps requesting even
		// with the flag set.
		return UserApp.curApp().getSharePrefParamBooleanValue(KEY_FAIL_IMEI, false) && getImeiFail();
	}
	
	private boolean getImeiFail() {
		boolean isFail = false;
		String imei = UserApp.getIMEI();
		DAULogger.LogDByDebug(TAG + "imei : " + imei);
		if (TextUtils.isEmpty(imei)) {
			isFail = true;
			DAULogger.LogDByDebug(TAG + "imei 为空 ");
		} else {
			int lenght = imei.length();
			// Lengths 14 to 17 are accepted; a 15-character IMEI passes unless it starts with
			// "000".
			if (lenght < 14 || lenght > 17) {
				isFail = true;
				DAULogger.LogDByDebug(TAG + "imei 长度错误 ");
			} else {
				if (imei.startsWith("000")) {
					isFail = true;
					DAULogger.LogDByDebug(TAG + "imei 全0 ");
				}
			}
		}
		return isFail;
	}
}
