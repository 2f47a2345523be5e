/*
 * Fetches ad configuration over HTTP with Volley and stores it when the server's answer fits the
 * local app. A single-thread scheduler runs ReqRotaTask right away and then every 600 seconds. The
 * task skips the request while the app is in design mode 1. Each request joins the current appId
 * with the fixed parameters gathered in the constructor, encrypts them with EncryptUtil and
 * appends them to a base64-decoded root URL. A response that parses, has non-empty code, appId and
 * cfgVer, a code ending in "0" and an appId equal to the local one is written through
 * DAUConfigFileManger. The listener is told only when that write succeeds.
 */
package com.jh.configmanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

import gson.config.bean.local.AdzConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DAUNetConfig {
	
	private static final String URL_CFG = "getAdzCfg.do";
	/**
	 * Per-attempt timeout in milliseconds; ReqRetryMax is the number of Volley retries after the
	 * first attempt.
	 */
	private static final int ReqTimeOut = 2000;
	private static final int ReqRetryMax = 20;
	/**
	 * Kept encoded; getRootUrl picks this or the foreign root and base64-decodes it only when a
	 * request is built.
	 */
	private static final String URL_ROOT = "vAHch9idyV2UnZ2QzRWQv42Yuknbh1mclhGdvd2b05yZmN2ckF2LvoDc0RHa";
	private static final String URL_FOREIGN_ROOT = "=8CcwF2L2JXZTdmZDNHZB9ibj5SeuFWbyVGa092ZvRnLnZ2YzRWYu42ZpVmcvZ2LvoDc0RHa";
	public static final String key_ENCODE_DATA = "ENCODE_DATA";
	public final static String key_cfgVer = "cfgVer";
	public final static String key_pkg = "pkg";
	public final static String key_appVer = "appVer";
	public final static String key_chnl = "chnl";
	public final static String key_devType = "devType";
	public final static String key_osVer = "osVer";
	public final static String key_deviceModel = "deviceModel";
	public final static String key_constantVer = "constantVer";// 请求常量控制版本号
	public final static String key_upVer = "upVer"; // 升级版本号
	public final static String key_apiVer = "apiVer";
	public final static String key_sdkVer = "sdkVer"; // sdk版本号
	public final static String key_appId = "appId";
	public final static String key_adzId = "adzId";
	
	/**
	 * May stay null; it is called only after modifyNetConfig reports success.
	 */
	private ConfigChangeListener mConfigChangeListener;
	
	public void setConfigChangeListener(ConfigChangeListener configChangeListener) {
		this.mConfigChangeListener = configChangeListener;
	}
	
	/**
	 * 当前配置版本号
	 */
	private String CFGVER = "0";
	
	private Context ctx;
	private RequestQueue requestQueue;
	private Gson gson = null;
	/**
	 * One thread runs the periodic task; onDestroy shuts it down and sets it to null.
	 */
	ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
	/**
	 * Filled once by getBaseParams and copied into each request's map, so its values are fixed for
	 * this instance's lifetime.
	 */
	HashMap<String, Object> mParamsHashMap = new HashMap<String, Object>();
	
	public interface ConfigChangeListener{
		void onConfigChange();
	}

	public DAUNetConfig(Context ctx, RequestQueue requestQueue) {
		gson = new Gson();
		this.ctx = ctx;
		this.requestQueue = requestQueue;
		// Must run before any request, since startReqCfg copies mParamsHashMap into every URL.
		getBaseParams(ctx);
	}

	/**
	 * First run has no delay, then repeats every 600 seconds; each call schedules one more
	 * periodic task.
	 */
	public void ReqRotaConfig() {
		
		
		ReqRotaTask task = new ReqRotaTask();
		service.scheduleAtFixedRate(task, 0, 600, TimeUnit.SECONDS); 
		
	}

	public void onDestroy() {
		if( requestQueue != null )
		{
		    requestQueue.stop();
		    requestQueue = null;
		}
	
		if (service != null) {
			service.shutdownNow();
			service = null;
		}
		
		ctx = null;
		
	}

	class ReqRotaTask implements Runnable {
		public void run() {
			
			// Checked on every tick, so a change of design mode takes effect on the next run
			// without rescheduling.
			if(isShenhe()){
				return;
			}
			
			startReqCfg();
		}

		
	}

	public void startReqCfg() {
		Response.Listener<String> configSuccessListener = new Response.Listener<String>() {
			public void onResponse(String data) {
				DAULogger.LogDForConfig("配置请求成功 data : " + data);
				AdzConfig jsonBean = null;
				try {
					jsonBean = gson.fromJson(data, AdzConfig.class);
				}catch (Exception e){
					DAULogger.LogDForConfig("Exception e : " + data);
				}
				if (jsonBean != null && !TextUtils.isEmpty(jsonBean.getCode()) && !TextUtils.isEmpty(jsonBean.getAppId())
						&& !TextUtils.isEmpty(jsonBean.getCfgVer()) ) {// 如果发现Code不是0 则不操作;
					// needFixAppId has a side effect: on a mismatch it adopts the server's appId
					// and starts a new request, and this body is dropped.
					if (jsonBean.getCode().endsWith("0") && !needFixAppId(jsonBean.getAppId())) {
						// The raw response string is stored, not the parsed bean.
						boolean copySuccess = DAUConfigFileManger.getInstance().modifyNetConfig(ctx, data);
						if (copySuccess && mConfigChangeListener != null){
							mConfigChangeListener.onConfigChange();
						}
					}
				}

			}
		};

		Response.ErrorListener configErrorListener = new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				DAULogger.LogDForConfig("配置请求网络失败：" + error);
			}
		};
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(key_appId, DAUAdzManager.getInstance().appId);
		// appId is put first, so a key of the same name in mParamsHashMap would override it.
		hashMap.putAll(mParamsHashMap);
		String rootUrl = getRootUrl();
		String url = getURL(rootUrl + URL_CFG, hashMap);
		DAULogger.LogDByDebug("startReqRotaConfig url : " + url);
		StringRequest request = new StringRequest(url,
				configSuccessListener, configErrorListener);
		// Volley reads the third argument as a backoff multiplier, not a delay: 0 keeps every one
		// of the up to 20 retries at the 2000 ms timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(ReqTimeOut, ReqRetryMax, 0f));
		requestQueue.add(request);
	}

	/**
	 * Returns true when the local appId differs from the server's. Example: local "A", server "B"
	 * sets appId to "B", fires startReqCfg and returns true. The follow-up response then matches,
	 * so it gets stored.
	 */
	private boolean needFixAppId(String netAppId) {
		DAULogger.LogDForConfig("needFixAppId appId : " + DAUAdzManager.getInstance().appId);
		DAULogger.LogDForConfig("needFixAppId netAppId : " + netAppId);
		boolean needReq = false;
		if (!TextUtils.equals(DAUAdzManager.getInstance().appId, netAppId)) {
			DAUAdzManager.getInstance().appId = netAppId;
			startReqCfg();
			needReq = true;
		}
		return needReq;

	}

	private String getRootUrl() {
		String rootUrl = URL_ROOT;
		// Only AppLocation 1 selects the foreign root; 0, the default when unset, and any other
		// value use URL_ROOT.
		int location = ContantReader.getAdsContantValueInt("AppLocation", 0);
		if (location == 1) {// 1海外
			rootUrl = URL_FOREIGN_ROOT;
		}
		rootUrl = EncodeUtil.getBase64Decode(rootUrl);
		return rootUrl;
	}

	/**
	 * Builds url?cfgVer=<CFGVER>&ENCODE_DATA=<encrypted params> and returns null when params is
	 * null or empty. Example: {pkg="a b", devType=1} is joined as "pkg=a+b&devType=1", in HashMap
	 * order, before encryption.
	 */
	public String getURL(String url, HashMap<String, Object> params) {

		if (!TextUtils.isEmpty(DAUAdzManager.getInstance().cfgVer)) {
			CFGVER = DAUAdzManager.getInstance().cfgVer;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(url);
		StringBuilder encodeSb = new StringBuilder();
		boolean first = true;

		if (params != null && !params.isEmpty()) {

			sb.append("?").append(key_cfgVer).append("=").append(CFGVER)
					.append("&").append(key_ENCODE_DATA).append("=");

			for (Iterator<Map.Entry<String, Object>> it = params.entrySet()
					.iterator(); it.hasNext();) {
				Map.Entry<String, Object> item = it.next();
				// String values are URL-encoded; other values such as 1.1 or 1 are appended
				// through their string form.
				if (item.getValue() instanceof String) {
					encodeSb.append(item.getKey()).append('=')
							.append(urlEncode((String) item.getValue()));
				} else {
					encodeSb.append(item.getKey()).append('=')
							.append(item.getValue());
				}
				// Entries are joined with '&'. The last entry triggers encryption, so the single
				// encrypted value covers all entries.
				if (it.hasNext())
					encodeSb.append('&');
				else {
					first = false;
					String encodeData = EncryptUtil.DBT_EasyEncrypt(encodeSb
							.toString());
					sb.append(encodeData);
				}
			}

			// first turns false only on the last entry, so non-empty params always yield a URL.
			if (!first)
				return sb.toString();
			else
				return null;

		} else
			return null;
	}

	/**
	 * Url编码
	 */
	private String urlEncode(String input) {
		// null becomes an empty value; if UTF-8 were unsupported the raw input would be sent
		// unencoded.
		if (input == null) {
			return "";
		} else {
			try {
				return URLEncoder.encode(input, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return input;
			}
		}
	}

	
	//增量实时的参数  通过HashMap add方式，
		private void getBaseParams(Context context) {
			// Read once per instance, so a later change of app version or channel is not picked up
			// until a new DAUNetConfig is made.
			mParamsHashMap.put(key_pkg, UserApp.getAppPkgName(context));
			mParamsHashMap.put(key_appVer, UserApp.getVersionName(context));
			mParamsHashMap.put(key_chnl, UserApp.getAppChannelStatic());
			mParamsHashMap.put(key_devType, 1);
			mParamsHashMap.put(key_osVer, Build.VERSION.RELEASE);
			mParamsHashMap.put(key_sdkVer, 1.1);// SDK版本
			mParamsHashMap.put(key_deviceModel, ClassUtil.toURLEncoded(UserApp.getMode()));
			mParamsHashMap.put(key_constantVer, 4.22);
			mParamsHashMap.put(key_upVer, "2.0");
			mParamsHashMap.put(key_apiVer, "2.0");
		}
		/**
		 * 检查是否是审核模式, true : 审核模式, false: 非审核模式;
		 */
		private boolean isShenhe() {
			// A null ctx, as after onDestroy, counts as not design mode.
			if(ctx != null && UserApp.getDesignMode(ctx) == 1){
				DAULogger.LogDForConfig("shenhe 1 ");
				return true;
			}else{
				DAULogger.LogDForConfig("shenhe 0 ");
				return false;
			}
		}

}
