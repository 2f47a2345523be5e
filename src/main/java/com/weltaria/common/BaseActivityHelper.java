/*
 * Static helpers for screen size in pixels, the current network type and event logging.
 */
package com.weltaria.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BaseActivityHelper {

    private static final String TAG = "BaseActivityHelper";

    /**
     * These are raw pixels from the context's resources, not density-independent units.
     */
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /** Type name of the active network, e.g. "WIFI"; "" when offline. */
    @SuppressWarnings("deprecation")
    public static String getNetworkTypeStatic() {
        ConnectivityManager cm = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected is also treated as offline.
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    /** 统计事件, written to the log. */
    public static void onEvent(Context ctx, String eventId, String label) {
        // Events are only written to the debug log, under this class's tag.
        UserApp.LogD(TAG, "onEvent " + eventId + ": " + label);
    }
}
