// Stand-in for the MTG ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import standin.AdStandIn;

public class MTGInterstitialVideoHandler {
    private final Activity activity;
    private final String unitId;
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final Integer noFill = AdStandIn.noFillCode(unitId);
        AdStandIn.postToMain(() -> {
            if (listener == null) {
                return;
            }
            if (noFill != null) {
                listener.onVideoLoadFail("No fill for " + unitId + ", code " + noFill);
                return;
            }
            listener.onLoadSuccess(unitId);
            if (listener != null) {
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public void show() {
        AdStandIn.showFullScreen(activity, "Ad " + unitId, () -> {
            if (listener != null) {
                listener.onVideoAdClicked(unitId);
            }
        }, () -> {
            if (listener != null) {
                // This stub always reports a complete view, even on an early close; the real SDK
                // reports false when the video was skipped.
                listener.onAdClose(true);
            }
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
