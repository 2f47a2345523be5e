// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

public class NativeADDataRef extends NativeAdContent {
    NativeADDataRef(String pid) {
        super(pid);
    }

    public void onExposured(View view) {
        Log.d("AdStandIn", "exposed " + pid);
    }

    public void onClicked(View view) {
        Log.d("AdStandIn", "clicked " + pid);
    }
}
