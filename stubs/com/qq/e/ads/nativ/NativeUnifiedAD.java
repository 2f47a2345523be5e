// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class NativeUnifiedAD {
    private final String pid;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String pid, NativeADUnifiedListener listener) {
        this.pid = pid;
        this.listener = listener;
    }

    public void loadData(final int count) {
        AdStandIn.answerLoad(pid, listener, (code, msg) -> listener.onNoAD(new AdError(code, msg)), () -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(pid));
            }
            listener.onADLoaded(ads);
        });
    }
}
