// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

import standin.AdStandIn;

public class NativeADDataRef {
    private final String pid;

    NativeADDataRef(String pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return "Ad " + pid;
    }

    public String getDesc() {
        return "Stand-in ad for " + pid;
    }

    public String getImgUrl() {
        return AdStandIn.imageUrl();
    }

    public String getIconUrl() {
        return AdStandIn.iconUrl();
    }

    public int getAdPatternType() {
        return 1;
    }

    public void onExposured(View view) {
        Log.d("AdStandIn", "exposed " + pid);
    }

    public void onClicked(View view) {
        Log.d("AdStandIn", "clicked " + pid);
    }
}
