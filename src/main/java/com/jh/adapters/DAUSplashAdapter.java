/*
 * Splash base class. Subclasses load into rootView and report through the notify methods. Load
 * results reach the core listener only when reqResult accepts them before the timeout. Show and
 * click go to both listeners, and close goes to the core listener only.
 */
package com.jh.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;

public abstract class DAUSplashAdapter extends DAUAdsAdapter {
    /**
     * The container the subclass draws the splash into. Unlike the banner base, there is no helper
     * here to fill it.
     */
    protected ViewGroup rootView;
    protected DAUSplashCoreListener coreListener;

    public DAUSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig,
                            DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.rootView = rootView;
        this.coreListener = coreListener;
    }

    public abstract boolean startRequestAd();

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

    public void notifyCloseAd() {
        coreListener.onCloseAd(this);
    }
}
