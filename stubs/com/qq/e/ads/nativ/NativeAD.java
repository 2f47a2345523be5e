// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

public class NativeAD {
    private final String pid;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String pid, NativeAdListener listener) {
        this.pid = pid;
        this.listener = listener;
    }

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> refs);

        void onNoAD(AdError adError);

        void onADStatusChanged(NativeADDataRef ref);

        void onADError(NativeADDataRef ref, AdError adError);
    }

    /**
     * Both settings are ignored in this stub, so browser type and download confirmation have no
     * effect, unlike in the real SDK.
     */
    public void setBrowserType(BrowserType browserType) {
    }

    public void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy) {
    }

    public void loadAD(final int count) {
        AdStandIn.answerLoad(pid, listener, (code, msg) -> listener.onNoAD(new AdError(code, msg)), () -> {
            List<NativeADDataRef> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeADDataRef(pid));
            }
            listener.onADLoaded(ads);
        });
    }
}
