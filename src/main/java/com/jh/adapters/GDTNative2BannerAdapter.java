package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUBannerConfig;
import com.jh.listenser.DAUBannerCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNative2BannerAdapter extends DAUBannerAdapter {
    // 广告平台ID
    public final static int ADPLAT_ID = 667;
    // log日志的app tag
    private static final String TAG = ADPLAT_ID + "------GDT Native 2.0 Banner ";
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;
    private VolleySingleton singleton;
    private NativeAdContainer mContainer;
    private ImageRequest imageRequest;
    /**
     * Start time of the request in milliseconds, used only to log how long the image took to
     * arrive.
     */
    private long time = 0;
    /**
     * Display density from startRequestAd; it stays 0 until that runs, and every banner height is
     * derived from it.
     */
    private float density = 0;

    public GDTNative2BannerAdapter(ViewGroup rootView, Context ctx, DAUBannerConfig adzConfig,
                                   DAUAdPlatDistribConfig adPlatConfig, DAUBannerCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        // Stamped before the id checks, so the logged delay covers the whole request from this
        // point.
        time = System.currentTimeMillis();
        if (ids.length < 2) {
            return false;
        }
        String appid = ids[0];
        String pid = ids[1];
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" appid : " + appid);
        log(" pid : " + pid);
        // Density converts dp to pixels; at density 3.0 the banner height becomes (int)(100 * 3.0
        // / 2 + 0.5) = 150 px.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(dm);
        density = dm.density;
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        mAdManager = new NativeUnifiedAD(ctx, appid, pid, mNativeADUnifiedListener);
        mAdManager.loadData(1);
        return true;
    }

    private void initBannerView(Bitmap bitmap) {
        // 100 * density / 2 + 0.5 is 50dp rounded to pixels; at density 2.75 it is (int)138.0 =
        // 138 px.
        RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density / 2 + 0.5));
        bannerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        RelativeLayout mainView = new RelativeLayout(ctx);
        mainView.setBackgroundColor(Color.WHITE);
        mainView.setLayoutParams(bannerViewParams);

        ImageView imageView = new ImageView(ctx);
        // The fixed id 1 lets the title and description views anchor RIGHT_OF the image.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mainView.addView(imageView);
        if (bitmap != null) {
            // getPictureParams scales the bitmap so it fits the banner height, and the image is
            // then shifted 12 px from the left edge.
            RelativeLayout.LayoutParams imageVeiwParams = getPictureParams(ctx, bitmap, false);
            imageVeiwParams.setMargins(12, 0, 0, 0);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(imageVeiwParams);
        }
        // Title and description each get a 25dp row, title at the top and description at the
        // bottom; a null or empty text adds no view.
        String mTitle = mAdData.getTitle();
        String mDesc = mAdData.getDesc();
        if (mTitle != null && !mTitle.isEmpty()) {
            TextView txtView_label = new TextView(ctx);
            txtView_label.setText(mTitle);
            txtView_label.setTextSize(15);
            txtView_label.setSingleLine();
            txtView_label.setEllipsize(TextUtils.TruncateAt.END);
            txtView_label.setTextColor(Color.BLACK);
            txtView_label.getPaint().setFakeBoldText(true);

            RelativeLayout.LayoutParams mTitleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5));
            mTitleParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            mTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            txtView_label.setLayoutParams(mTitleParams);
            // The margin is set on the same params object already attached to the view, so it
            // still applies when layout runs.
            mTitleParams.setMargins(12, 0, 0, 0);
            txtView_label.setGravity(Gravity.CENTER_VERTICAL);
            mainView.addView(txtView_label);
        }
        if (mDesc != null && !mDesc.isEmpty()) {
            TextView txtView_desc = new TextView(ctx);
            txtView_desc.setText(mDesc);
            txtView_desc.setTextSize(10);
            txtView_desc.setTextColor(Color.BLACK);
            txtView_desc.setSingleLine();
            txtView_desc.setEllipsize(TextUtils.TruncateAt.END);
            RelativeLayout.LayoutParams mDescParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (50 * density / 2 + 0.5));
            mDescParams.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            mDescParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mDescParams.setMargins(12, 0, 0, 0);
            txtView_desc.setLayoutParams(mDescParams);

            txtView_desc.setGravity(Gravity.CENTER_VERTICAL);
            mainView.addView(txtView_desc);
        }
        mContainer = new NativeAdContainer(ctx);
        mContainer.addView(mainView);
        // addClickView reads mContainer and mAdData, so it must run after the container is created
        // and added.
        addAdView(mContainer);
        addClickView();
    }

    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {//广告加载成功的回调
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            mAdData = ads.get(0);
            log(" 1111 : " + mAdData.getTitle());
            log(" 2222 : " + mAdData.getDesc());
            log(" 3333 : " + mAdData.getImgUrl());
            log(" 4444 : " + mAdData.getIconUrl());
            log(" 5555 : " + mAdData.getAdPatternType());

            // The banner always uses the large image URL; the icon is only logged.
            String url = mAdData.getImgUrl();
            imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bitmap) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    if (bitmap != null) {
                        log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                        // Success is reported before the banner view is built and bound.
                        notifyRequestAdSuccess();
                        initBannerView(bitmap);
                    }
                }
            }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    String errorStr = "网络图片请求失败";
                    log(errorStr);
                    notifyRequestAdFail(errorStr);
                }
            });
            singleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void onNoAD(AdError adError) {//广告加载失败的回调
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            String errorStr = String.format(TAG + "fail code:%s, msg:%s", adError.getErrorCode(),
                    adError.getErrorMsg());
            log(errorStr);
            notifyRequestAdFail(errorStr);
        }
    };

    /**
     * mContainer holds a single child, the whole banner row, so the entire row becomes the
     * clickable area.
     */
    private void addClickView() {
        List<View> clickableViews = new ArrayList<>();
        // 可点击的广告view
        ViewGroup parentView = mContainer;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            clickableViews.add(parentView.getChildAt(i));
        }
        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);
        mAdData.setNativeAdEventListener(
                new NativeADEventListener() {
                    @Override
                    public void onADStatusChanged() {
                        log("onADStatusChanged");
                    }

                    @Override
                    public void onADExposed() {//广告曝光
                        // Exposure is only logged here; clicks alone are forwarded to the core
                        // through notifyClickAd.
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

    /**
     * Scales the bitmap to the screen width, then caps its height at 50dp while keeping the aspect
     * ratio. With a 1080 px screen, density 3 and a 1280x720 image, the width scale 0.84375 gives
     * 607.5 px height, above 150, so scale becomes 150.5 / 720 ≈ 0.209 and the result is 267x150
     * px. isFull does not change the result.
     */
    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap bitmap, boolean isFull) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenWidth = dm.widthPixels;
        int image_width = bitmap.getWidth();
        int image_height = bitmap.getHeight();
        float scale = screenWidth / image_width;
        int height_map = (int) (100 * dm.density / 2 + 0.5);
        if (image_height * scale > height_map) {
            scale = (100 * dm.density / 2 + 0.5f) / image_height;
        }
        image_width = (int) (image_width * scale);
        image_height = (int) (image_height * scale);

        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(image_width, image_height);
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        return imageViewParams;
    }

    /**
     * Resuming the SDK ad data lets it continue its state after the host resumes; pausing leaves
     * it untouched.
     */
    @Override
    public void onResume() {
        if (mAdData != null) {
            mAdData.resume();
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * Cancelling the image request first stops a late response from building a banner; the ad data
     * is then destroyed through the SDK while the field keeps its reference.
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
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
