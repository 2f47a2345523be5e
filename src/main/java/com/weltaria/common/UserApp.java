/*
 * The app's Application class. On create it stores itself in a static field, so that static
 * helpers across the program can reach a context through curApp. Around that sit preference
 * access, package and build info, device identifiers and a generated device id kept in the
 * preferences. Helpers that read the app field directly need onCreate to have run first.
 */
package com.weltaria.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.util.UUID;

public class UserApp extends Application {

    private static final String PREF_NAME = "UserApp";
    private static final String KEY_DEVICE_ID = "DEVICE_ID";
    /**
     * Set in onCreate and null before it; the static helpers read it as their context.
     */
    private static UserApp app;

    public static UserApp curApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The Application is created before any activity, so the field is set before activities
        // start.
        app = this;
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * All preference helpers share one file, so keys from different callers share one namespace.
     */
    private static SharedPreferences getPref(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getSharePrefParamValue(Context ctx, String key, String def) {
        return getPref(ctx).getString(key, def);
    }

    public static void setSharePrefParamValue(Context ctx, String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once through
        // the same preferences object.
        getPref(ctx).edit().putString(key, value).apply();
    }

    public boolean getSharePrefParamBooleanValue(String key, boolean def) {
        return getPref(this).getBoolean(key, def);
    }

    public void setSharePrefParamBooleanValue(String key, boolean v) {
        getPref(this).edit().putBoolean(key, v).apply();
    }

    /** A null ctx means curApp(). */
    public static String getAppPkgName(Context ctx) {
        return (ctx == null ? app : ctx).getPackageName();
    }

    public static String getVersionName(Context ctx) {
        Context c = ctx == null ? app : ctx;
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppChannelStatic() {
        return ContantReader.getAdsContantValueString("Channel", "");
    }

    /** 审核模式: 1 means review mode. */
    public static int getDesignMode(Context ctx) {
        // Read from the DesignMode meta-data through ContantReader, giving 0 when the key is
        // absent or not an integer.
        return ContantReader.getAdsContantValueInt("DesignMode", 0);
    }

    @SuppressWarnings("deprecation")
    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static String getMode() {
        return Build.MODEL;
    }

    public static String getAndroidId() {
        return TypeUtil.ObjectToString(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static TelephonyManager getTm() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** "" when the system refuses it. */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            return TypeUtil.ObjectToString(getTm().getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI() {
        // Same guard as getIMEI: any exception from the telephony service gives an empty string.
        try {
            return TypeUtil.ObjectToString(getTm().getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getLocalMacAddress(Context ctx) {
        try {
            // The Wi-Fi service is taken from the application context, so it holds no activity
            // context.
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return TypeUtil.ObjectToString(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getAppLanguage(Context ctx) {
        return ctx.getResources().getConfiguration().locale.getLanguage();
    }

    /** True when an su binary is found. */
    public static boolean isRootSystem() {
        // Checks a fixed list of five directories; the first one holding a file named su ends the
        // search.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** The generated DEVICE_ID, made once and kept in the preferences. */
    public static String getDeviceId_2() {
        return getDeviceId(false);
    }

    /** The generated DEVICE_ID, made once and kept; its only caller passes false. */
    public static synchronized String getDeviceId(boolean renew) {
        // An empty stored value counts as missing. So the first call generates and saves a random
        // UUID, and every later call returns the saved one.
        String id = getSharePrefParamValue(app, KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            // Because the method is synchronized, two first calls cannot save two different ids.
            setSharePrefParamValue(app, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
