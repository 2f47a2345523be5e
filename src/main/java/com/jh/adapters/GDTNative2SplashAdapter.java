/*
 * Shows a full-screen splash ad built from one native ad. startRequestAd reads an app id and
 * placement id from the configured comma-separated string and asks the ad SDK for a single ad; the
 * load listener then downloads that ad's main image through the shared Volley queue. When the
 * bitmap arrives, the adapter reports success, places the image in an ad container on rootView,
 * optionally adds a counting-down skip button, and binds the container so the SDK reports clicks
 * and exposures. Each asynchronous callback first checks isTimeOut and whether the Activity is
 * finishing, so a late result is dropped silently. onFinishClearCache stops the countdown, cancels
 * the pending image request and releases the SDK objects.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.game.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GDTNative2SplashAdapter extends DAUSplashAdapter {
    public static final int ADPLAT_ID = 667;
    private static final String TAG = ADPLAT_ID + "------GDT Native 2.0 Splash ";

    private ImageRequest imageRequest;
    private NativeUnifiedAD mAdManager;
    private NativeUnifiedADData mAdData;              //拉取一个广告 ，点击、拉取等接口均从此条广告获取。
    private NativeAdContainer mContainer;         //广告的父容器
    private VolleySingleton singleton;
    private TimerTask skipTimerTask;
    private Timer skipTimer;
    /**
     * Request start time in milliseconds, set in startRequestAd and read only to log how long the
     * image download took.
     */
    private long time = 0;
    /**
     * Seconds left on the skip countdown. The default 5 is replaced by the configured showMaxTime
     * when the skip button is shown, and each timer tick decrements it on the UI thread.
     */
    private int timeNumber = 5;

    public GDTNative2SplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig,
                                   DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener adapterListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, adapterListener);
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");

        // adIdVals is read as "appid,pid": with fewer than two parts, or either part empty, no
        // request is made and false is returned; any parts after the second are ignored.
        String[] ids = adPlatConfig.adIdVals.split(",");
        time = System.currentTimeMillis();

        if (ids.length >= 2) {

            final String appid = ids[0];
            final String pid = ids[1];
            if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(pid)) {

                // ctx is cast to Activity here and in every callback, so the adapter needs an
                // Activity context; a finishing Activity aborts the request before anything is
                // loaded.
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return false;
                }

                log(" appid : " + appid);
                log(" pid : " + pid);

                // The Volley queue is fetched before loading because the load callback queues the
                // image request on it.
                singleton = VolleySingleton.getInstance(UserApp.curApp());

                mAdManager = new NativeUnifiedAD(ctx, appid, pid, mNativeADUnifiedListener);
                //载入广告
                mAdManager.loadData(1);//拉取广告的数目
                // True only means the load was started; success or failure arrives later through
                // mNativeADUnifiedListener.
                return true;
            }
        }

        return false;
    }


    /**
     * 通过ImageView来渲染图片素材
     *
     * @param bitmap 原始图片的Bitmap
     */
    private void initSplashView(Bitmap bitmap) {

        //创建ImageView，设置大小、图片、id
        ImageView picView = new ImageView(ctx);
        picView.setId(1);
        // FIT_XY stretches the bitmap to the view's bounds without keeping its aspect ratio.
        picView.setScaleType(ImageView.ScaleType.FIT_XY);
        picView.setImageBitmap(bitmap);

        //创建广告的父容器，并且将准备好的ImageView添加到父容器中
        mContainer = new NativeAdContainer(ctx);
        mContainer.setId(1000);
        mContainer.addView(picView);

        //将广告的父容器添加到广告的上一层容器中
        if (rootView != null) {
            // The container is laid out to fill rootView and is centred in it.
            rootView.addView(mContainer, getPictureParams(ctx, bitmap, true));
        }

        // skipBtn equal to 1 enables both the skip label and the auto-close countdown; with any
        // other value no countdown is started here.
        if (((DAUSplashConfig) adzConfig).skipBtn == 1) {
            showSkipButton();
        }

        // Binding must come after the image view is added, since addClickView collects the
        // container's current children as the clickable views.
        addClickView();

    }

    private void addClickView() {
        List<View> clickableViews = new ArrayList<View>();
        // Every direct child of the container, here just the image view, is registered as
        // clickable.
        ViewGroup parentView = mContainer;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            clickableViews.add(parentView.getChildAt(i));
        }
        // mAdData is assigned in onADLoaded before the image request is even queued, so it is set
        // by the time this runs.
        mAdData.bindAdToView(ctx, mContainer, null, clickableViews);

        mAdData.setNativeAdEventListener(new NativeADEventListener() {
            //创意点击
            @Override
            public void onADClicked() {
                // Clicks and exposures are forwarded to the base class notifications; errors and
                // status changes are only logged.
                notifyClickAd();
                log("onADClicked");
            }

            //创意错误信息
            @Override
            public void onADError(AdError adError) {
                log("onADError");
            }

            //创意曝光
            @Override
            public void onADExposed() {
                notifyShowAd();
                log("onADExposed");
            }

            @Override
            public void onADStatusChanged() {
                log("onADStatusChanged");
            }
        });

    }

    /**
     * 以网络请求生成Bitmap为例，如果拉取成功，initSplashView()方法
     */
    NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> ads) {
            // Results that arrive after the timeout or once the Activity is finishing are dropped
            // without any notification.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (ads == null || ads.size() == 0) {
                log(" ads is null or size = 0");
                notifyRequestAdFail("ads is null or size = 0");
                return;
            }
            log("广告成功  ads.size() : " + ads.size());
            // Only the first ad is used; loadData(1) asked for exactly one.
            mAdData = ads.get(0);

            log(" 1111 : " + mAdData.getTitle());
            log(" 2222 : " + mAdData.getDesc());
            log(" 3333 : " + mAdData.getImgUrl());
            log(" 4444 : " + mAdData.getIconUrl());
            log(" 5555 : " + mAdData.getAdPatternType());

            // Success is not reported yet: the request counts as successful only once this image
            // has downloaded. The ImageRequest below uses max width and height 0, so Volley
            // decodes the image at full size, and RGB_565 stores 2 bytes per pixel instead of 4.
            String url = mAdData.getImgUrl();

            // request data
            imageRequest = new ImageRequest(url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {

                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }

                            // A null bitmap produces neither a success nor a failure notification.
                            if (bitmap != null) {
                                log("网络图片请求成功，耗时：" + (System.currentTimeMillis() - time));
                                // Success is reported before the view is built and bound to the
                                // ad.
                                notifyRequestAdSuccess();
                                initSplashView(bitmap);//初始化开屏图像
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                                return;
                            }

                            log("网络图片请求失败");
                            notifyRequestAdFail("网络图片请求失败");
                        }
                    });
            // The request is kept in imageRequest so onFinishClearCache can cancel it.
            singleton.addToRequestQueue(imageRequest);

        }

        @Override
        public void onNoAD(AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // The SDK's error code and message become the failure reason passed to the base class.
            String errorStr = String.format(TAG + "fail code:%s, msg:%s", adError.getErrorCode(), adError.getErrorMsg());
            log(errorStr);
            notifyRequestAdFail(errorStr);
        }
    };

    private void showSkipButton() {
        final int skipPicId = R.drawable.ic_ad_skip;
        final TextView tv_countDown = new TextView(ctx);
        if (-1 != skipPicId) {
            // use RelativeLayout
            Drawable drawable = ctx.getResources().getDrawable(skipPicId);
            RelativeLayout skip_layout = new RelativeLayout(ctx);
            skip_layout.setBackgroundDrawable(drawable);
            skip_layout.setPadding(0, 0, 0, 0);
            // The skip layout takes the drawable's intrinsic size, and the text margins below are
            // fractions of that width; for a 200 px wide drawable the countdown gets a 30 px left
            // margin and the skip label a 28 px right margin.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // set the button on top right corner
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // set the margin
            params.setMargins(0, 20, 40, 0);
            if (rootView != null) {
                rootView.addView(skip_layout, params);
            }

            RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_countDown.setMargins((int) (width * 0.15f), 0, 0, 0);

            // showMaxTime is truncated to an int, so 5.9 gives a 5-second countdown.
            timeNumber = (int) ((DAUSplashConfig) adzConfig).showMaxTime;
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16);
            tv_countDown.setTextColor(Color.WHITE);
            skip_layout.addView(tv_countDown, params_countDown);

            RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_skip.setMargins(0, 0, (int) (width * 0.14f), 0);

            //倒计时，结束时关闭广告
            final Timer timer = skipTimer = new Timer();
            skipTimerTask = new TimerTask() {
                @Override
                public void run() {

                    // TimerTask runs on the Timer's own thread, so the label update and the close
                    // are posted to the Activity's UI thread.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }

                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With showMaxTime 5 the label reads 4, 3, 2, 1, 0 on successive
                            // ticks, and the ad closes on the tick that reaches 0, about five
                            // seconds after showing; a value of 0 or less closes it on the first
                            // tick.
                            timeNumber--;
                            if (tv_countDown != null) {
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }

                            if (timeNumber <= 0) {
                                timer.cancel();
                                //关闭广告
                                closeAd();
                            }

                        }
                    });

                }
            };
            // The first tick fires after one second, then once every second.
            timer.schedule(skipTimerTask, 1000, 1000);

            TextView tv_skip = new TextView(ctx);
            /**设置文字为粗体*/
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(16);
            tv_skip.setTextColor(Color.WHITE);
            skip_layout.addView(tv_skip, params_skip);
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    log(" tv_skip onClick");
                    // Cancelling the timer stops the countdown, so a skip closes the ad at once
                    // instead of waiting for it to run out.
                    timer.cancel();
                    closeAd();
                }
            });
        }

    }

    private void closeAd() {
        // Closing removes every child of rootView, including the skip button, and hides it before
        // the close is reported to the base class.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }
        log(" 关闭广告");
        notifyCloseAd();
    }

    private RelativeLayout.LayoutParams getPictureParams(Context context, Bitmap image, boolean bShowFullScreen) {
        int m_screen_width = 0;
        int m_screen_height = 0;
        int m_image_width = 0;
        int m_image_height = 0;

        int width = 0;
        int height = 0;

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        m_screen_width = dm.widthPixels;
        m_screen_height = dm.heightPixels;

        if (bShowFullScreen) {
            width = m_screen_width;
            height = m_screen_height;
        } else {
            m_image_width = image.getWidth();
            m_image_height = image.getHeight();

            float scale = (float) ((m_screen_width * 0.8) / m_image_width);

            if ((m_image_height * scale) >= (m_screen_height * 0.8)) {
                scale = (float) ((m_screen_height * 0.8) / m_image_height);
            }

            width = (int) (m_image_width * scale);
            height = (int) (m_image_height * scale);
        }

        // The returned params fill the parent and centre the child within it.
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return imageViewParams;

    }

    @Override
    public void onFinishClearCache() {

        log(" onFinishClearCache");

        if (skipTimerTask != null) {
            // Cancelling the task stops later ticks, so closeAd is not called after cleanup, and
            // cancelling the timer ends its thread.
            skipTimerTask.cancel();
            skipTimer.cancel();
            skipTimerTask = null;
        }

        // Cancelling the queued Volley request keeps its callbacks from running after cleanup.
        if (imageRequest != null) {
            imageRequest.cancel();
        }

        if (rootView != null) {
            rootView.removeAllViews();
            rootView.setVisibility(View.GONE);
        }

        if (null != mNativeADUnifiedListener) {
            mNativeADUnifiedListener = null;
        }

        if (null != mAdData) {
            // destroy releases the SDK's ad data that was bound to the container.
            mAdData.destroy();
        }

        if (mAdManager != null) {
            mAdManager = null;
        }

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // A timeout is handled by the base class's finish.
        finish();
    }

    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }


}
