package com.jh.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.weltaria.common.UserApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts per day the requests, returns, shows and clicks of each platform of each ad type, under
 * keys adzType_platId_kind (kind 0 request, 1 return, 2 show, 3 click).
 */
public class NumUtil {
    private static final String PREF_NAME = "DAUNumCount";
    private static final String KEY_DAY = "day";
    private static NumUtil instance;

    public static synchronized NumUtil getInstance() {
        if (instance == null) {
            instance = new NumUtil();
        }
        return instance;
    }

    /**
     * Today's counts; yesterday's are cleared on the first use of a new day.
     */
    private synchronized SharedPreferences getCounts() {
        SharedPreferences sp = UserApp.curApp().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sp.getString(KEY_DAY, ""))) {
            sp.edit().clear().putString(KEY_DAY, today).commit();
        }
        return sp;
    }

    public synchronized void setNumCount(String key) {
        SharedPreferences sp = getCounts();
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
    }

    /**
     * False once any count reaches its nonzero limit in timesLimit "req,ret,show,click". Null or
     * "0,0,0,0" never limits.
     */
    public synchronized boolean canReqMaxNum(DAUAdPlatDistribConfig platConfig, int adzType) {
        if (platConfig.timesLimit == null || TextUtils.equals(platConfig.timesLimit, "0,0,0,0")) {
            return true;
        }
        SharedPreferences sp = getCounts();
        String[] limits = platConfig.timesLimit.split(",");
        for (int kind = 0; kind < limits.length && kind < 4; kind++) {
            int limit = Integer.parseInt(limits[kind].trim());
            if (limit > 0 && sp.getInt(adzType + "_" + platConfig.platId + "_" + kind, 0) >= limit) {
                return false;
            }
        }
        return true;
    }
}
