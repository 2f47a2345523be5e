/*
 * Banner base class. Subclasses load a banner, place it with addAdView and report through the
 * notify methods. Those methods pass load results to the core listener only when reqResult accepts
 * them, that is, when the request has not already timed out. Clicks go to both the ReaAdListener
 * and the core listener.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;

public abstract class DAUBannerAdapter extends DAUAdsAdapter {
    protected ViewGroup rootView;
    protected DAUBannerCoreListener coreListener;

    public DAUBannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

    public abstract void onPause();

    public abstract void onResume();

    /**
     * Puts the banner in rootView in place of the last one.
     */
    protected void addAdView(View view) {
        // With no rootView the banner view is dropped silently. Removing the old views first keeps
        // at most one banner in the container.
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.addView(view);
        }
    }

    public boolean isHighMemoryBanner() {
        return false;
    }

    /**
     * banRefreshTime in milliseconds.
     */
    public int getBannerRefreshTime() {
        // For example, banRefreshTime 30.5 gives 30500; the cast drops any fraction of a
        // millisecond.
        return (int) (((DAUBannerConfig) adzConfig).banRefreshTime * 1000);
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

    public void notifyClickAd() {
        clickResult();
        coreListener.onClickAd(this);
    }
}
