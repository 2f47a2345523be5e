package com.jh.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;

/**
 * Base of every platform adapter. handle() starts the subclass's request and arms the request
 * timeout; the subclasses' notify methods report results through reqResult, showResult and
 * clickResult to the controller's ReaAdListener, which may be unset.
 */
public abstract class DAUAdsAdapter {

    public interface ReaAdListener {
        void ReqCallBack(Boolean isReq);

        void ShowCallBack();

        void ClickCallBack();
    }

    protected Context ctx;
    protected DAUAdzBaseConfig adzConfig;
    protected DAUAdPlatDistribConfig adPlatConfig;
    protected boolean isTimeOut = false;
    private ReaAdListener reaAdListener;
    private int reqOutTime = 0;

    // Posted to the main looper, so the request may be started from any thread.
    private final Handler timeOutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            isTimeOut = true;
            requestTimeOut();
            if (reaAdListener != null) {
                reaAdListener.ReqCallBack(false);
            }
        }
    };

    public DAUAdsAdapter(Context ctx, DAUAdzBaseConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig) {
        this.ctx = ctx;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public void setReaAdListener(ReaAdListener reaAdListener) {
        this.reaAdListener = reaAdListener;
    }

    /**
     * Starts the request. When it started and a timeout is set, the timeout is armed.
     */
    public boolean handle(int reqCount) {
        isTimeOut = false;
        boolean started = startRequestAd(reqCount);
        if (started && reqOutTime > 0) {
            timeOutHandler.postDelayed(timeOutTask, reqOutTime);
        }
        return started;
    }

    public boolean startRequestAd() {
        return false;
    }

    public boolean startRequestAd(int reqCount) {
        return startRequestAd();
    }

    /**
     * Disarms the timeout and reports the request result. A result after the timeout is dropped:
     * false comes back and the subclass tells its core listener nothing.
     */
    protected boolean reqResult(boolean success) {
        if (isTimeOut) {
            return false;
        }
        timeOutHandler.removeCallbacks(timeOutTask);
        if (reaAdListener != null) {
            reaAdListener.ReqCallBack(success);
        }
        return true;
    }

    protected void showResult() {
        if (reaAdListener != null) {
            reaAdListener.ShowCallBack();
        }
    }

    protected void clickResult() {
        if (reaAdListener != null) {
            reaAdListener.ClickCallBack();
        }
    }

    public void finish() {
        timeOutHandler.removeCallbacks(timeOutTask);
        onFinishClearCache();
    }

    public boolean onBackPressed() {
        return false;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    /**
     * The controller's key: priority*100 + percent*100, so priority 2 at percent 0.05 gives 205.
     */
    public double getAdPriorityPercent() {
        return adPlatConfig.priority * 100 + adPlatConfig.percent * 100;
    }

    public abstract void onFinishClearCache();

    public abstract void requestTimeOut();
}
