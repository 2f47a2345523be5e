// Stand-in for the TT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import standin.AdStandIn;

public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface InteractionAdListener {
        void onError(int code, String msg);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String msg);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public void loadInteractionAd(AdSlot slot, final InteractionAdListener listener) {
        final String pid = slot.getCodeId();
        AdStandIn.answerLoad(pid, listener, (code, msg) -> listener.onError(code, msg),
                () -> listener.onInteractionAdLoad(new TTInteractionAd("Ad " + pid)));
    }

    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        final String pid = slot.getCodeId();
        AdStandIn.answerLoad(pid, listener, (code, msg) -> listener.onError(code, msg),
                () -> listener.onBannerAdLoad(new TTBannerAd(context, "Ad " + pid)));
    }

    /**
     * In this stub the cached callback always follows the load callback at once; the real SDK
     * reports caching only after the video file has downloaded.
     */
    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        final String pid = slot.getCodeId();
        AdStandIn.answerLoad(pid, listener, (code, msg) -> listener.onError(code, msg), () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd("Ad " + pid));
            listener.onFullScreenVideoCached();
        });
    }
}
