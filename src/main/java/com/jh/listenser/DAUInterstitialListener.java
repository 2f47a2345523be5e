/*
 * App-facing interstitial callbacks; they carry no adapter, only a failure reason.
 */
package com.jh.listenser;

public interface DAUInterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String reason);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
