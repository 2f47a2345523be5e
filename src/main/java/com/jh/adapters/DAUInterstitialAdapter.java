/*
 * Interstitial base class. Subclasses load with startRequestAd, show with startShowAd and report
 * through the notify methods. Load results reach the core listener only if reqResult accepts them
 * before the timeout. Show and click also reach the ReaAdListener, while close goes to the core
 * listener alone.
 */
package com.jh.adapters;

import android.content.Context;
import android.content.Intent;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;

public abstract class DAUInterstitialAdapter extends DAUAdsAdapter {
    protected DAUInterstitialCoreListener coreListener;

    public DAUInterstitialAdapter(Context ctx, DAUInterstitialConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                                  DAUInterstitialCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    /**
     * These lifecycle and activity-result hooks are empty by default, so a subclass that needs no
     * such handling can leave them out.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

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

    public void notifyShowAd() {
        showResult();
        coreListener.onShowAd(this);
    }

    public void notifyClickAd() {
        clickResult();
        coreListener.onClickAd(this);
    }

    /**
     * Close bypasses the ReaAdListener, which has no close callback.
     */
    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
