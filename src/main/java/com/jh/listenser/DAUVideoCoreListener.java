/*
 * Receives a video adapter's load results and playback events: start, close, completion and
 * reward. The reward comes with its string passed through.
 */
package com.jh.listenser;

import com.jh.adapters.DAUVideoAdapter;

public interface DAUVideoCoreListener {
    void onReceiveAdSuccess(DAUVideoAdapter adapter);

    void onReceiveAdFailed(DAUVideoAdapter adapter, String reason);

    void onVideoStarted(DAUVideoAdapter adapter);

    void onCloseVideoAd(DAUVideoAdapter adapter);

    void onVideoCompleted(DAUVideoAdapter adapter);

    void onVideoRewarded(DAUVideoAdapter adapter, String reward);
}
