/*
 * Keeps one manager for the process. The first getInstance call initialises the SDK with that
 * call's appId and appKey, and later calls ignore their arguments.
 */
package com.jh.adapters;

import android.content.Context;

import com.mintegral.msdk.out.MIntegralSDK;

/**
 * Initialises the Mintegral SDK once for the process and counts the requests of its adapters.
 */
public class MintegtalManager {
    private static MintegtalManager instance;
    /**
     * A static request counter that callers read and set; this class never changes it itself.
     */
    private static int num = 0;
    private boolean init = false;

    public static int getNum() {
        return num;
    }

    public static void setNum(int n) {
        num = n;
    }

    public static synchronized MintegtalManager getInstance(Context ctx, String appId, String appKey) {
        if (instance == null) {
            instance = new MintegtalManager();
            instance.init = MIntegralSDK.init(ctx.getApplicationContext(), appId, appKey);
        }
        return instance;
    }

    public boolean isInit() {
        return init;
    }
}
