/*
 * Loads one native ad from the GDT unified-native SDK, downloads its picture with Volley and hands
 * a prebuilt view to the core listener. startRequestAd reads "appid,pid" from the platform config
 * and starts a one-ad load. mNativeADUnifiedListener keeps the first returned ad in mAdData and
 * queues an image request; a decoded bitmap goes to initView, which wraps it in mContainer and
 * reports success. When the host shows the view, NativeAdListener calls NativeAdEvents, which
 * binds clicks and exposure using the mAdData and mContainer set earlier. Each async callback
 * returns early once isTimeOut is set or the Activity is finishing, and onFinishClearCache
 * releases the request, views and ad data.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUNativeConfig;
import com.jh.listenser.DAUNativeCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GDTNative2Adapter extends DAUNativeAdapter {
    // 广告平台ID
    public final static int ADPLAT_ID = 667;
    // log日志的app tag
    private static final String TAG = ADPLAT_ID + "------GDT Native 2.0 ";
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private VolleySingleton singleton;
    private NativeAdContainer mContainer;
    private ImageRequest imageRequest;

    public GDTNative2Adapter(Context ctx, DAUNativeConfig adzConfig,
                             DAUAdPlatDistribConfig adPlatConfig, DAUNativeCoreListener coreListener) {
        super(ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd(int reqNum) {
        log("广告开始");
        // adIdVals must hold at least two comma-separated values; "100,200" gives appid "100" and
        // pid "200", extra values are ignored, and fewer than two makes the request fail at once
        // by returning false.
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx is cast to Activity here and in every callback, so this adapter assumes it was
        // created with an Activity context.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" appid : " + appid);
        log(" pid : " + pid);
        log(" reqCount : " + reqNum);
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mAdManager = new NativeUnifiedAD(ctx, appid, pid, mNativeADUnifiedListener);
        // Exactly one ad is requested; reqNum is only logged.
        mAdManager.loadData(1);
        return true;
    }

    private void initView(Bitmap bitmap) {
        int id = 1001;
        RelativeLayout biglayout = new RelativeLayout(ctx);
        ImageView imgView = new ImageView(ctx);
        imgView.setId(id++);
        imgView.setImageBitmap(bitmap);
        biglayout.addView(imgView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tv_adStr = new TextView(ctx);
        tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
        tv_adStr.setTextColor(Color.WHITE);
        // The "广告" label is drawn at size 9 for NATIVE_BIG and size 4 for any other adzCode.
        if (!adzConfig.adzCode.equals("NATIVE_BIG")) {
            tv_adStr.setTextSize(4);
        } else {
            tv_adStr.setTextSize(9);
        }
        tv_adStr.setText("广告");
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        adParams.setMargins(0, 4, 4, 0);
        biglayout.addView(tv_adStr, adParams);
        // mContainer gets the RelativeLayout as its first child; NativeAdEvents reads
        // getChildAt(0) as that layout, so this nesting must stay.
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(biglayout);
        // This map describes the ad to the core listener; "parent_view" carries the container that
        // will be displayed.
        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("ration_name", "广点通");
        content.put("company", "GDT");
        content.put("parent_view", mContainer);
        content.put("type", FeedAdsType.DATA_VIEW);

        List<DAUNativeAdsInfo> mNativeAdsInfo = new ArrayList<DAUNativeAdsInfo>();
        // NativeAdListener is attached so that the host's show callback later triggers click and
        // exposure binding.
        DAUNativeAdsInfo dauAdsInfo = new DAUNativeAdsInfo(new NativeAdListener());
        dauAdsInfo.setContent(content);
        mNativeAdsInfo.add(dauAdsInfo);
        log("request success");
        notifyRequestAdSuccess(mNativeAdsInfo);
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {//广告加载成功的回调
            // A late callback after a timeout or a closing Activity is dropped without notifying
            // success or failure.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used even when the SDK returns several.
            mAdData = ads.get(0);
            log(" 1111 : " + mAdData.getTitle());
            log(" 2222 : " + mAdData.getDesc());
            log(" 3333 : " + mAdData.getImgUrl());
            log(" 4444 : " + mAdData.getIconUrl());
            log(" 5555 : " + mAdData.getAdPatternType());
            // The image URL depends on adzCode: the large image for NATIVE_BIG, the icon for
            // NATIVE_OVER, and an empty string for any other code.
            String url = "";
            if (adzConfig.adzCode.equals("NATIVE_BIG")) {
                url = mAdData.getImgUrl();
            } else if (adzConfig.adzCode.equals("NATIVE_OVER")) {
                url = mAdData.getIconUrl(); // 加载小图标
            }
            // A max width and height of 0 tell Volley to decode at full size, and RGB_565 stores
            // each pixel in 2 bytes.
            imageRequest =
                    new ImageRequest(
                            url,
                            new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap bitmap) {
                                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                        return;
                                    }
                                    // Only a non-null bitmap builds the view and reports success.
                                    if (bitmap != null) {
                                        initView(bitmap);
                                    }
                                }
                            },
                            0,
                            0,
                            ImageView.ScaleType.FIT_XY,
                            Bitmap.Config.RGB_565,
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                        return;
                                    }
                                    String errorStr = "网络图片请求失败";
                                    log(errorStr);
                                    notifyRequestAdFail(errorStr);
                                }
                            });
            // singleton was set in startRequestAd before loadData was called, so it is available
            // when this load callback runs.
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onNoAD(AdError adError) {//广告加载失败的回调
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The message begins with TAG, giving for example "667------GDT Native 2.0 fail
            // code:…, msg:…".
            String errorStr = String.format(TAG + "fail code:%s, msg:%s", adError.getErrorCode(),
                    adError.getErrorMsg());
            log(errorStr);
            notifyRequestAdFail(errorStr);
        }
    };

    /**
     * Runs on the UI thread because it reads and binds views; each child of the inner layout (the
     * image and the label) is registered as clickable, exposure reports notifyShowAd and a click
     * reports notifyClickAd.
     */
    private void NativeAdEvents(final NativeUnifiedADData ad, View v) {
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<View> clickableViews = new ArrayList<View>();
                // 可点击的广告view
                ViewGroup parentView = (ViewGroup) mContainer.getChildAt(0);
                for (int i = 0; i < parentView.getChildCount(); i++) {
                    clickableViews.add(parentView.getChildAt(i));
                }
                ad.bindAdToView(ctx, mContainer, null, clickableViews);
                ad.setNativeAdEventListener(
                        new NativeADEventListener() {
                            @Override
                            public void onADStatusChanged() {
                                log("onADStatusChanged");
                            }

                            @Override
                            public void onADExposed() {//广告曝光
                                notifyShowAd();
                                log("onADExposed");
                            }

                            @Override
                            public void onADError(AdError adError) {
                                log("onADError");
                            }

                            @Override
                            public void onADClicked() {
                                notifyClickAd();//点击广告调用
                                log("onADClicked");
                            }
                        });
            }
        });

    }

    // 展示时为自渲染广告绑定点击
    class NativeAdListener implements DAUNativeAdsInfo.DAUNativeAdsInfoListener {
        @Override
        public void onShowNativeAd(View view) {
            log(" onShowNativeAd");
            // Binds mAdData, the last ad loaded, rather than anything taken from the shown view.
            NativeAdEvents(mAdData, view);
        }

        @Override
        public void onClickNativeAd(View view) {
            log(" onClickNativeAd");
        }

        @Override
        public void onRemoveNativeAd(View view) {
            log(" onRemoveNativeAd");
        }
    }

    /**
     * Cancelling the pending image request first stops a late response from building a new view;
     * the ad data is then destroyed through the SDK while the field keeps its reference.
     */
    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        if (imageRequest != null) {
            imageRequest.cancel();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (mNativeADUnifiedListener != null) {
            mNativeADUnifiedListener = null;
        }
        if (mAdData != null) {
            mAdData.destroy();
        }
        if (mAdManager != null) {
            mAdManager = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * @Description: log日志
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
