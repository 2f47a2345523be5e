// Stand-in for the TT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.AdStandIn;

public class TTInteractionAd {
    private final String title;
    private AdInteractionListener listener;

    TTInteractionAd(String title) {
        this.title = title;
    }

    public interface AdInteractionListener {
        void onAdShow();

        void onAdDismiss();

        void onAdClicked();
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    public void showInteractionAd(Activity activity) {
        AdStandIn.showFullScreen(activity, title, () -> {
            if (listener != null) {
                listener.onAdClicked();
            }
        }, () -> {
            if (listener != null) {
                listener.onAdDismiss();
            }
        });
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
