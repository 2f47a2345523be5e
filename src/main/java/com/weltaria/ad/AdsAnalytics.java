/*
 * Records banner and interstitial ad analytics events for one or more games. Each of the three
 * public entry points checks that the game identifier is not empty, and the select path also
 * requires a connected network. They then hand off to AllEventAdsAnslytice, which splits the
 * identifier into games and a version suffix. EventAdsAnslytice sends each event through
 * BaseActivityHelper.onEvent, and sends a second event when InstallVersion reports an install
 * version. The event IDs depend only on the ad type.
 */
package com.weltaria.ad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weltaria.ad.AdsManagerTemplate.ADSTYPE;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.game.InstallVersion;

public class AdsAnalytics {
	private static final String TAG = "DBTStatisticsAgent AdsAnalytics";
	private static final String BANNER_EVENT_ID =  "Bannerads";
	private static final String INSERT_EVENT_ID =  "Insertads";
	private static final String BANNER_VERSION_EVENT_ID =  "Bannerads_version";
	private static final String INSERT_VERSION_EVENT_ID =  "Insertads_version";
	
	private static final String EVENT_TYPE_ALL = "_all";
	private static final String EVENT_TYPE_SELECT = "_select";
	private static final String EVENT_TYPE_SHOW = "_show";
	public static void EventAdsAnalyticsAll(Context context, ADSTYPE adsType,
			String gameName) {
		if (TextUtils.isEmpty(gameName)) {
			UserApp.LogD(TAG, "传入的游戏标识符为空");
			return;
		}
		AllEventAdsAnslytice(context, adsType, EVENT_TYPE_ALL, gameName);
	}

	public static void EventAdsAnalyticsSelect(Context context,
			ADSTYPE adsType, String gameName) {
		// Only select events are dropped when offline; all and show events are sent whatever the
		// network state.
		if (!isNetworkAvailable(context)) {
			UserApp.LogD(TAG, "网络不可用，不做统计");
			return;
		}
		if (TextUtils.isEmpty(gameName)) {
			UserApp.LogD(TAG, "传入的游戏标识符为空");
			return;
		}
		AllEventAdsAnslytice(context, adsType, EVENT_TYPE_SELECT, gameName);
	}

	public static void EventAdsAnalyticsShow(Context context,
			ADSTYPE adsType, String gameName) {
		if (TextUtils.isEmpty(gameName)) {
			UserApp.LogD(TAG, "传入的游戏标识符为空");
			return;
		}
		AllEventAdsAnslytice(context, adsType, EVENT_TYPE_SHOW, gameName);
	}

	private static void AllEventAdsAnslytice(Context context,
			ADSTYPE adsType, String adsActionType, String gameName) {
		UserApp.LogD(TAG, String.format("%s触发%s广告的%s统计", gameName, adsType.toString(), adsActionType));
		// The "_olvn" part is split off first, so the comma split below never sees it. Example:
		// "a,b_olvn2" shown as a banner gives version "_olvn2" and games [a, b]. Entry 0 sends
		// event "Bannerads" with label "a_show_olvn2". Entry 1 sends event "Bannerads_a" with
		// label "b_show_olvn2".
		String[] gameNameAndVersion = gameName.split("_olvn");
		String version = "";
		if(gameNameAndVersion.length > 1){
			// Only the piece right after the first "_olvn" is kept, so text after a second
			// occurrence is lost.
			version = "_olvn"+gameNameAndVersion[1];
			gameName = gameNameAndVersion[0];
		}
		String[] games = gameName.split(",");
		String baseGame = games[0];
		String eventID =  getEventId(adsType);
		String  eventIDVersion= getVersionEventId(adsType);
		int lenght = games.length;
		for(int i=0; i<lenght; i++){
			// The first game keeps the bare event ID, and every later game is filed under an ID
			// suffixed with the first game's name.
			if(i >0){
				eventID =  getEventId(adsType)+"_"+baseGame;
				eventIDVersion = getVersionEventId(adsType)+"_"+baseGame;
			}
			String labelID = games[i]+adsActionType+version;
			EventAdsAnslytice(context, eventID, eventIDVersion, labelID);
		}
	}
	
	private static void EventAdsAnslytice(Context context, String eventID, String eventIDVersion, String labelID){
		if (TextUtils.isEmpty(labelID)) {
			UserApp.LogD(TAG, "labelID为空");
			return;
		}
		BaseActivityHelper.onEvent(context, eventID, labelID);
		UserApp.LogD(TAG, String.format("广告统计(%s, %s)", eventID, labelID));
		// The install-version event is sent in addition to the normal one, with the same label.
		if (InstallVersion.getInstance().isInstallVersion()) {
			BaseActivityHelper.onEvent(context, eventIDVersion, labelID);
			UserApp.LogD(TAG, String.format("广告统计-首次运行(%s, %s)", eventIDVersion, labelID));
		}
	}
	
	private static String getEventId(ADSTYPE adsType){
		if(adsType.ordinal() == ADSTYPE.BANNER.ordinal() ){
			return BANNER_EVENT_ID;
		}else if(adsType.ordinal() == ADSTYPE.INSERT.ordinal() ){
			return INSERT_EVENT_ID;
		}
		// Ad types other than BANNER and INSERT get an empty event ID, which is still passed on to
		// onEvent.
		return "";
	}
	private static String getVersionEventId(ADSTYPE adsType){
		if(adsType.ordinal() == ADSTYPE.BANNER.ordinal() ){
			return BANNER_VERSION_EVENT_ID;
		}else if(adsType.ordinal() == ADSTYPE.INSERT.ordinal() ){
			return INSERT_VERSION_EVENT_ID;
		}
		return "";
	}

	/**
	 * Returns true only when a connectivity service exists and its active network is both
	 * connected and in the CONNECTED state. A null service or no active network gives false.
	 */
	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
