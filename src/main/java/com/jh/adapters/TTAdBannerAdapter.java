/*
 * Requests a banner through TTAdNative with ids "appid,pid" from adPlatConfig.adIdVals. The banner
 * is sized to the shorter screen side at a 32:5 ratio. Only the first successful load of an
 * instance is used. Its banner view is wrapped in a centered RelativeLayout handed to addAdView,
 * and a small text label is added to rootView. Callbacks are ignored once isTimeOut is set or the
 * activity is finishing. onFinishClearCache detaches the banner view and drops the listeners and
 * the banner.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;

public class TTAdBannerAdapter extends DAUBannerAdapter {
    public static final int ADPLAT_ID = 635;
    public static final int ADPLAT_ID2 = 668;
    public static final int ADPLAT_ID3 = 669;
    /**
     * Starting prefix only. Because TAG is static, the reassignment from adPlatConfig.platId in
     * startRequestAd changes it for every instance.
     */
    private static String TAG = ADPLAT_ID + "------TTAd Banner ";
    private RelativeLayout adRootView = null;
    private TTBannerAd mTTBannerAd;
    /**
     * Stays -1 until getAdSlot runs. onBannerAdLoad uses both sizes for the banner's layout, which
     * works because getAdSlot is called before loadBannerAd.
     */
    private int adWidth = -1;
    private int adHeight = -1;

    /**
     * Set on the first success and never reset in this class, so later loads on the same instance
     * are ignored.
     */
    private Boolean mAdLoad = false;

    public TTAdBannerAdapter(ViewGroup rootView, Context ctx,
                             DAUBannerConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig,
                             DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        TAG = adPlatConfig.platId + "------TTAd Banner ";
        log("广告开始");
        // Same format rule as other adapters: "a,b" gives appid "a" and pid "b", and fewer than
        // two parts returns false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        log("ids : " + ids);
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];

        log("appid : " + appid);
        log("pid : " + pid);

        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // The native loader is created on the calling thread; only the slot building and the load
        // run on the UI thread.
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(
                ctx, appid);

        ((Activity) ctx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                log("adNative : " + String.valueOf(adNative));
                AdSlot adSlot = getAdSlot(pid);
                adNative.loadBannerAd(adSlot, mBannerAdListener);
            }
        });
        return true;
    }

    /**
     * Adds a small semi-transparent label with white 9sp text directly to rootView, not to the
     * banner wrapper.
     */
    private void getLogo() {
        int normalWidth = BaseActivityHelper.getScreenWidth(ctx);
        int normalHeight = BaseActivityHelper.getScreenHeight(ctx);
        normalWidth = normalWidth < normalHeight ? normalWidth : normalHeight;

        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        tv_adStr.setTextSize(9);
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Top margin is 3/20 of the shorter screen side minus 20 px. For a 1080 px side: 1080*3/20
        // = 162, minus 20 gives 142, just above the 168 px banner height from getAdSlot.
        param.setMargins(2, normalWidth * 3 / 20 - 20, 2, 0);

        if (rootView != null)
            rootView.addView(tv_adStr, param);

    }

    private AdSlot getAdSlot(String pid) {
        int screenWidth = BaseActivityHelper.getScreenWidth(ctx);
        int screenHeigth = BaseActivityHelper.getScreenHeight(ctx);
        // Using the shorter side keeps the banner the same size in portrait and landscape.
        screenWidth = screenWidth < screenHeigth ? screenWidth : screenHeigth;

        adWidth = screenWidth;
        // Integer division at a 32:5 ratio: a width of 1080 gives 5400/32 = 168.75, stored as 168.
        adHeight = adWidth * 5 / 32;
        log("getAdSlot adWidth ： " + adWidth);
        log("getAdSlot adHeight ： " + adHeight);

        AdSlot adSlot = new AdSlot.Builder().setCodeId(pid)
                .setSupportDeepLink(true).setImageAcceptedSize(adWidth, adHeight)
                .build();

        return adSlot;
    }

    /**
     * Scales pixels by half the display density and rounds. With density 2.75 and pix 100:
     * 100*2.75/2 = 137.5, plus 0.5 gives 138.
     */
    public static int changeDensity(Context context, int pix) {
        float density = context.getResources().getDisplayMetrics().density;
        int p = (int) (pix * density / 2 + 0.5f);
        return p;
    }

    @Override
    public void onFinishClearCache() {
        // The banner view is removed from its current parent before references are dropped, so it
        // is no longer attached to that layout.
        if (mTTBannerAd != null) {
            ViewGroup parent = (ViewGroup) mTTBannerAd.getBannerView()
                    .getParent();
            if (parent != null) {
                parent.removeView(mTTBannerAd.getBannerView());
            }
        }

        if (mBannerAdListener != null) {
            mBannerAdListener = null;
        }

        // Interaction and download listeners are cleared before the banner reference is released.
        if (mTTBannerAd != null) {
            mTTBannerAd.setBannerInteractionListener(null);
            mTTBannerAd.setDownloadListener(null);
            mTTBannerAd = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    TTAdNative.BannerAdListener mBannerAdListener = new TTAdNative.BannerAdListener() {

        @Override
        public void onError(int code, String message) {

            // isTimeOut comes from the base class; errors after a timeout or while finishing are
            // not reported.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            String msg = "paramInt : " + code + " paramString : "
                    + message;
            log(" 请求失败 msg : " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onBannerAdLoad(TTBannerAd ad) {

            // Successes after a timeout are dropped the same way, so nothing is added to the
            // layout.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }

            log(" 请求成功  ");

            if (mAdLoad) {
                log(" 已返回过成功，自身轮转返回不再处理  ");
                return;
            } else {
                mAdLoad = true;
            }

            // The banner is stored before its view is checked, so onFinishClearCache still sees it
            // on the failure path below.
            mTTBannerAd = ad;

            // Success is sent only once the banner view is there; otherwise only failure is.
            if (mTTBannerAd != null && mTTBannerAd.getBannerView() != null) {
                notifyRequestAdSuccess();
                // Clicks are forwarded through notifyClickAd; impressions are only logged.
                mTTBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) {
                        log(" 展示广告");

                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        log(" 点击广告");
                        notifyClickAd();
                    }
                });

                // A fresh wrapper holds the banner at exactly adWidth by adHeight, centered
                // horizontally.
                adRootView = new RelativeLayout(ctx);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(adWidth, adHeight);
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                adRootView.addView(mTTBannerAd.getBannerView(), rlp);

                addAdView(adRootView);
                // The label goes onto rootView after the wrapper has been passed to addAdView.
                getLogo();
            } else {
                log(" ad or bannerview is null request failed");
                // A load without a usable banner view counts as a failure, and mAdLoad stays true,
                // so this instance reports no later success.
                notifyRequestAdFail(" request failed");
            }
        }

    };

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }

}
