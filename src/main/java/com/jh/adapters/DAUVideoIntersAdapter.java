package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

/**
 * A video shown as an interstitial. It loads beside the rotation, and remembers whether its last
 * load failed so that the controller can retry it.
 */
public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {
    private boolean loadFaile = false;

    public DAUVideoIntersAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                 DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    public void startloadVideoInter() {
        loadFaile = !handle(0);
    }

    public boolean isLoadFaile() {
        return loadFaile;
    }

    @Override
    public void notifyRequestAdFail(String reason) {
        loadFaile = true;
        super.notifyRequestAdFail(reason);
    }
}
