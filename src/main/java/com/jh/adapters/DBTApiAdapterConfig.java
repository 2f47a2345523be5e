package com.jh.adapters;

import java.util.HashMap;

/**
 * The platform ids served by the DBT API. 521 is the local API platform; no video-interstitial
 * API id is known, so that table is empty.
 */
public class DBTApiAdapterConfig {
    private static final HashMap<Integer, String> API_IDS = new HashMap<Integer, String>();
    private static final HashMap<Integer, String> VIDEO_INTERS_API_IDS = new HashMap<Integer, String>();

    static {
        API_IDS.put(521, "DBTApi");
    }

    public static String getDbtApiIds(int platId) {
        return API_IDS.get(platId);
    }

    public static String getDbtVideoIntersApiIds(int platId) {
        return VIDEO_INTERS_API_IDS.get(platId);
    }
}
