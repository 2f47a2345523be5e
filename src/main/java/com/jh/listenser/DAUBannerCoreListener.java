/*
 * Receives banner load results and clicks from DAUBannerAdapter's notify methods, each call naming
 * the adapter.
 */
package com.jh.listenser;

import com.jh.adapters.DAUBannerAdapter;

public interface DAUBannerCoreListener {
    void onReceiveAdSuccess(DAUBannerAdapter adapter);

    void onReceiveAdFailed(DAUBannerAdapter adapter, String reason);

    void onClickAd(DAUBannerAdapter adapter);
}
