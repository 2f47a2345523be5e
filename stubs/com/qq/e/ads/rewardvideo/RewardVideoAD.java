// Stand-in for the GDT ad SDK: only the members the adapters call; it serves ads built from the request, not real ads.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

public class RewardVideoAD {
    private static final long LIFETIME_MS = 30 * 60 * 1000L;

    private final Context context;
    private final String pid;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String pid, RewardVideoADListener listener) {
        this.context = context;
        this.pid = pid;
        this.listener = listener;
    }

    public void loadAD() {
        AdStandIn.answerLoad(pid, listener, (code, msg) -> listener.onError(new AdError(code, msg)), () -> {
            expireTimestamp = SystemClock.elapsedRealtime() + LIFETIME_MS;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        shown = true;
        AdStandIn.showFullScreen((Activity) context, "Ad " + pid, () -> {
            if (listener != null) {
                listener.onADClick();
            }
        }, () -> {
            if (listener != null) {
                listener.onADClose();
            }
        });
        // Show, exposure, completion and reward all fire at once in this stub; the real SDK grants
        // the reward only after the video plays long enough.
        if (listener != null) {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward();
        }
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
