package com.jh.sdk;

import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.UserApp;

public class DAUConstant {
    public static final String UP_VER = "2.0";
    /** Where the controllers' reports go. */
    public static String REPORT_URL = "https://report.example/DAUServ/report.do";

    /**
     * Sends one report as a GET of REPORT_URL?param.
     */
    public static void reportSever(String param) {
        StringRequest request = new StringRequest(REPORT_URL + "?" + param, null, null);
        VolleySingleton.getInstance(UserApp.curApp()).addToRequestQueue(request);
    }
}
