/*
 * Rewarded-video base class. Subclasses load, report readiness with isLoaded and play with
 * startShowAd. Load results pass to the core listener only when reqResult accepts them before the
 * timeout. Video start counts as the show for the ReaAdListener; close, completion and reward go
 * to the core listener alone.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUVideoConfig;
import com.jh.listenser.DAUVideoCoreListener;

public abstract class DAUVideoAdapter extends DAUAdsAdapter {
    protected DAUVideoCoreListener coreListener;

    public DAUVideoAdapter(Context ctx, DAUVideoConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                           DAUVideoCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onPause();

    public abstract void onResume();

    public void notifyRequestAdSuccess() {
        if (reqResult(true)) {
            coreListener.onReceiveAdSuccess(this);
        }
    }

    public void notifyRequestAdFail(String reason) {
        if (reqResult(false)) {
            coreListener.onReceiveAdFailed(this, reason);
        }
    }

    /**
     * This showResult call is what the ReaAdListener sees as a show; this base has no click
     * notify.
     */
    public void notifyVideoStarted() {
        showResult();
        coreListener.onVideoStarted(this);
    }

    public void notifyCloseVideoAd() {
        coreListener.onCloseVideoAd(this);
    }

    public void notifyVideoCompleted() {
        coreListener.onVideoCompleted(this);
    }

    /**
     * The reward string is forwarded unchanged.
     */
    public void notifyVideoRewarded(String reward) {
        coreListener.onVideoRewarded(this, reward);
    }
}
