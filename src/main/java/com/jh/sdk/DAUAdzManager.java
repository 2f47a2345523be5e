package com.jh.sdk;

import com.weltaria.ad.AdsClassLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Process-wide ad state: the app id, the config version and whether reports carry device details.
 */
public class DAUAdzManager {
    private static DAUAdzManager instance;
    public String appId;
    public String cfgVer;
    public String adsUpMoreDtl;

    public static synchronized DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }

    /**
     * The adapter classes by ad type ("banner", "inters", "splash", "video", "native", "app").
     */
    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return AdsClassLoader.getAdapterClass();
    }
}
