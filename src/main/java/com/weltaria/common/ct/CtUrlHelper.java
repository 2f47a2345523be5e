package com.weltaria.common.ct;

import com.weltaria.common.UserApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CtUrlHelper {

    private static final Pattern RES_URL = Pattern.compile("res://([^/]+)//([^/]+)");

    /**
     * Resource id of a URL like "res://drawable//ic_ad_close" in the app's package, -1 when there
     * is none.
     */
    public static int getAndroidResourceIdOfURL(String url) {
        Matcher m = RES_URL.matcher(url);
        if (!m.matches()) {
            return -1;
        }
        UserApp app = UserApp.curApp();
        int id = app.getResources().getIdentifier(m.group(2), m.group(1), app.getPackageName());
        return id == 0 ? -1 : id;
    }
}
