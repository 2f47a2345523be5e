// Stand-in for the MTG ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.mintegral.msdk.out;

import android.content.Context;
import android.text.TextUtils;

public class MIntegralSDK {
    private static String appId;
    private static String appKey;

    /** Records the app id and key; true when both are non-empty. */
    public static boolean init(Context context, String id, String key) {
        appId = id;
        appKey = key;
        return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(key);
    }
}
