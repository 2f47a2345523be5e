/*
 * Native base class. Subclasses request with a count and return the loaded ads as DAUNativeAdsInfo
 * items through notifyRequestAdSuccess. That method forwards the ads only if reqResult accepts the
 * result before the timeout. Show and click go to both the ReaAdListener and the core listener.
 */
package com.jh.adapters;

import android.content.Context;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;

import java.util.List;

public abstract class DAUNativeAdapter extends DAUAdsAdapter {
    protected DAUNativeCoreListener coreListener;

    public DAUNativeAdapter(Context ctx, DAUNativeConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                            DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig);
        this.coreListener = coreListener;
    }

    /**
     * Only the counted form is abstract here; handle passes reqCount straight to it.
     */
    public abstract boolean startRequestAd(int reqCount);

    public void notifyRequestAdSuccess(List<DAUNativeAdsInfo> nativeAds) {
        if (reqResult(true)) {
            coreListener.onReceiveAdSuccess(this, nativeAds);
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
}
