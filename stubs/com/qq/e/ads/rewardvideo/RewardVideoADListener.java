// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onError(AdError adError);

    void onADLoad();

    void onADClick();

    void onADClose();

    void onADShow();

    void onVideoCached();

    void onADExpose();

    void onReward();

    void onVideoComplete();
}
