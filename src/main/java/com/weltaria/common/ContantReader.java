/*
 * getValue looks up one meta-data key. The two public readers turn the result into an int or a
 * string, and return the caller's default when the key is missing.
 */
package com.weltaria.common;

import android.content.pm.PackageManager;

/**
 * Reads the ads constants from the app's manifest meta-data, fresh on every call.
 */
public class ContantReader {

    @SuppressWarnings("deprecation")
    private static Object getValue(String key) {
        try {
            UserApp app = UserApp.curApp();
            return app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key);
        } catch (Exception e) {
            // no app or no meta-data
            return null;
        }
    }

    public static int getAdsContantValueInt(String key, int def) {
        Object v = getValue(key);
        try {
            // The value is parsed from its string form, so both an integer meta-data value and the
            // string "12" work. Text that is not a number gives def.
            return v == null ? def : Integer.parseInt(v.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String getAdsContantValueString(String key, String def) {
        Object v = getValue(key);
        return v == null ? def : v.toString();
    }
}
