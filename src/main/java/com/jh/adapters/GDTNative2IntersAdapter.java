/*
 * Loads one native ad through the qq.e unified native SDK, downloads its main image with Volley,
 * and shows it on the current Activity as a dimmed full-screen overlay with a close button.
 * startRequestAd reads the app id and placement id from the config and asks the SDK for one ad.
 * The listener keeps the first ad and queues its image request, and a decoded image builds the
 * overlay and reports success. startShowAd attaches the overlay and binds the ad to its container,
 * so it needs a finished load. The isRquestSuccess flag gates isLoaded and showing, and it is
 * cleared on failure, on close and on cache clearing.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUInterstitialConfig;
import com.jh.listenser.DAUInterstitialCoreListener;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.game.R;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTNative2IntersAdapter extends DAUInterstitialAdapter {

	public static final int ADPLAT_ID = 667;

	private static final String TAG = ADPLAT_ID + "------GDT Native 2.0 Inters ";
	private VolleySingleton singleton;
	private ImageRequest imageRequest;
	private RelativeLayout intersRootView = null; // 根视图
	private ImageView picView = null; // 显示广告图片
	private NativeAdContainer mContainer;
	private Size picSize;// 图片自适应各种分辨率

	/**
	 * True only after both the ad data and its image have arrived; cleared on every failure path,
	 * on close and in onFinishClearCache.
	 */
	private boolean isRquestSuccess = false;

	private int closePicId = -1; // 关闭广告的图片id

	private NativeUnifiedADData mAdData; // 原生广告对象
	private NativeUnifiedAD mAdManager; // 原生管理器对象

	/**
	 * Request start time in milliseconds, used only to log how long the image download took.
	 */
	private long time = 0;

	public GDTNative2IntersAdapter(Context ctx,
								   DAUInterstitialConfig adzConfig,
								   DAUAdPlatDistribConfig adPlatConfig,
								   DAUInterstitialCoreListener adapterListener) {
		super(ctx, adzConfig, adPlatConfig, adapterListener);
	}

	@Override
	public boolean startRequestAd() {
		log("广告开始");

		// Reset first so isLoaded reports false until the new image arrives.
		isRquestSuccess = false;

		// 首先获取“关闭”按钮的资源ID，type固定为drawable
		closePicId = CtUrlHelper
				.getAndroidResourceIdOfURL("res://drawable//ic_ad_close");
		// A missing close drawable stops the request before any network call; returning false
		// tells the caller nothing was started.
		if (-1 == closePicId) {
			log("未找到关闭按钮");
			return false;
		}

		// adIdVals is read as "appid,pid"; for "A,B" appid is A and pid is B. Extra entries are
		// ignored, and fewer than two entries or an empty one makes the method return false.
		String[] valsArray = adPlatConfig.adIdVals.split(",");

		time = System.currentTimeMillis();

		if ((valsArray.length >= 2) && (!TextUtils.isEmpty(valsArray[0]))
				&& (!TextUtils.isEmpty(valsArray[1]))) {
			// ctx is cast to Activity here and in every callback, so it must be an Activity; a
			// finishing one cannot host the overlay.
			if ((ctx == null) || (((Activity) ctx).isFinishing())) {
				return false;
			}
			String appid = valsArray[0];
			String pid = valsArray[1];
			log(" appid : " + appid);
			log(" pid : " + pid);

			singleton = VolleySingleton.getInstance(UserApp.curApp());

			mAdManager = new NativeUnifiedAD(ctx, appid, pid,
					mNativeADUnifiedListener);
			// The result arrives later in mNativeADUnifiedListener, so returning true only means
			// the request was started.
			mAdManager.loadData(1); // 结果通过回调接口NativeADUnifiedListener返回
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void startShowAd() {
		Activity activity = (Activity) ctx;
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Both checks are needed: the overlay exists only after a successful image load, and the
		// flag is cleared again on close.
		if (null == intersRootView || !isRquestSuccess) {
			return;
		}
		log(" 展示广告");

		RelativeLayout.LayoutParams rootViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A view that still has a parent cannot be added to another one, so any earlier attachment
		// is removed first.
		ViewGroup rlViewGroup = (ViewGroup) intersRootView.getParent();
		if (rlViewGroup != null) {
			rlViewGroup.removeView(intersRootView);
		}
		activity.addContentView(intersRootView, rootViewParams);
		// Binding happens after the overlay is attached and uses mAdData and mContainer from the
		// load, so it must not run before a successful request.
		addClickView();
	}

	private void addClickView() {
		List<View> clickViews = new ArrayList<View>();
		ViewGroup parentView = mContainer;
		// The only direct child of the container is the picture, so tapping the image is what
		// counts as a click.
		for (int i = 0; i < parentView.getChildCount(); i++) {
			clickViews.add(parentView.getChildAt(i));
		}
		mAdData.bindAdToView(ctx, mContainer, null, clickViews);

		mAdData.setNativeAdEventListener(new NativeADEventListener() {
			@Override
			public void onADStatusChanged() {

				log("onADStatusChanged");
			}

			@Override
			public void onADExposed() {

				// The show is reported when the SDK confirms exposure, not when the view is
				// attached.
				notifyShowAd();
				log("onADExposed");
			}

			@Override
			public void onADError(AdError error) {

				log("onADError");
			}

			@Override
			public void onADClicked() {
				notifyClickAd();
				log("onADClicked");
			}
		});
	}

	@Override
	public boolean isLoaded() {
		return isRquestSuccess;
	}

	NativeADUnifiedListener mNativeADUnifiedListener = new NativeADUnifiedListener() {

		@Override
		public void onADLoaded(List<NativeUnifiedADData> ads) {

			// Results that arrive after a timeout or after the activity started finishing are
			// dropped without notifying success or failure.
			if ((isTimeOut) || (ctx == null)|| (((Activity) ctx).isFinishing())) {
				return;
			}
			if (ads != null && ads.size() != 0) {
				log("广告成功  ads.size() : " + ads.size());
				mAdData = ads.get(0);
				log(" 1111 : " + mAdData.getTitle());
				log(" 2222 : " + mAdData.getDesc());
				log(" 3333 : " + mAdData.getImgUrl());
				log(" 4444 : " + mAdData.getIconUrl());
				log(" 5555 : " + mAdData.getAdPatternType());

				String urlString = mAdData.getImgUrl();
				// Max width and height of 0 leave the image at full size; RGB_565 uses two bytes
				// per pixel.
				imageRequest = new ImageRequest(urlString,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(Bitmap bitmap) {
								if ((isTimeOut) || (ctx == null)
										|| (((Activity) ctx).isFinishing())) {
									return;
								}
								// A null bitmap produces neither a success nor a failure
								// notification.
								if (bitmap != null) {
									log("网络图片请求成功，耗时："
											+ (System.currentTimeMillis() - time));
									// The flag is set before notifyRequestAdSuccess so that
									// isLoaded and startShowAd pass when a listener reacts to it.
									isRquestSuccess = true;
									// The overlay is built first, so a listener may show it at once.
									initIntersView(bitmap);
									notifyRequestAdSuccess();
								}
							}
						}, 0, 0, ImageView.ScaleType.FIT_XY,
						Bitmap.Config.RGB_565, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								if ((isTimeOut) || (ctx == null)
										|| (((Activity) ctx).isFinishing())) {
									return;
								}
								log("网络图片请求失败");
								isRquestSuccess = false;
								notifyRequestAdFail("网络图片请求失败");
							}
						});
				singleton.addToRequestQueue(imageRequest);

			} else {
				log(" ads is null or size = 0");
				isRquestSuccess = false;
				notifyRequestAdFail("ads is null or size = 0");
			}
		}

		@Override
		public void onNoAD(AdError adError) {
			if ((isTimeOut) || (ctx == null)
					|| (((Activity) ctx).isFinishing())) {
				return;
			}
			// The message combines the log tag with the SDK error code and text.
			final String errorStr = String.format(TAG + "fail code:%s, msg:%s",
					adError.getErrorCode(), adError.getErrorMsg());
			log(errorStr);
			isRquestSuccess = false;
			notifyRequestAdFail(errorStr);
		}
	};

	/**
	 * Builds root layout → NativeAdContainer holding the picture, centred at the fitted size, plus
	 * a close button above the container's right edge.
	 */
	private void initIntersView(Bitmap bitmap) {
		log("网络图片请求成功");
		intersRootView = new RelativeLayout(ctx); // 根视图
		// Alpha 160 of 255 gives about 63 percent black behind the ad.
		intersRootView.setBackgroundColor(Color.argb(160, 0, 0, 0)); // 半透明背景
		intersRootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // 拦截触摸事件，不传给底部的视图
			}
		});

		picSize = getPictureParams(ctx, bitmap, false); // 获取图片在手机上应该显示的大小
		RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
				picSize.width, picSize.height);
		imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT); // 居中显示
		picView = new ImageView(ctx);
		picView.setScaleType(ImageView.ScaleType.FIT_XY);
		picView.setImageBitmap(bitmap);
		mContainer = new NativeAdContainer(ctx);
		// The id is needed because the close button's ABOVE and ALIGN_RIGHT rules refer to it.
		mContainer.setId(1000);
		mContainer.addView(picView);
		if (intersRootView != null) {
			intersRootView.addView(mContainer, imageViewParams);
		}
		// 广告关闭按钮，位于广告图片的右上方
		Drawable closeBg = ctx.getResources().getDrawable(
				R.drawable.ic_ad_close_outview);

		int closeBtnWidth = closeBg.getIntrinsicWidth();
		int closeBtnHeight = closeBg.getIntrinsicHeight();
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(
				closeBtnWidth, closeBtnHeight);

		closeBtnParams.addRule(RelativeLayout.ABOVE, mContainer.getId());
		closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, mContainer.getId());

		Button close = new Button(ctx);
		close.setBackgroundDrawable(closeBg);
		close.setId(2);

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intersRootView != null) {
					ViewGroup viewGroup = (ViewGroup) intersRootView
							.getParent();
					// Closing detaches the overlay, reports the close and clears the flag, so
					// another request is needed before the next show.
					viewGroup.removeView(intersRootView);
				}
				notifyCloseAd();
				isRquestSuccess = false;
			}
		});
		if (intersRootView != null) {
			intersRootView.addView(close, closeBtnParams);
		}
	}

	/**
	 * 根据图片信息判断自适应显示方案
	 *
	 * @param context 上下文
	 * @param bitmap  图片信息
	 * @param isFull  是否拉伸图片填充屏幕
	 * @return 图片显示的大小
	 */
	private Size getPictureParams(Context context, Bitmap bitmap,
								  boolean isFull) {
		float screenWidth = BaseActivityHelper.getScreenWidth(context);
		float screenHeight = BaseActivityHelper.getScreenHeight(context);
		float m_image_width = bitmap.getWidth();
		float m_image_height = bitmap.getHeight();

		// Only the non-full branch is used here, since initIntersView passes false.
		if (isFull) {
			m_image_width = (int) screenWidth;
			m_image_height = (int) screenHeight;
		} else {
			// 保持长宽比的情况下尽量显示完整，故取较小的缩放值
			float maxWidth = screenWidth * 0.9f;
			float maxHeight = screenHeight * 0.9f;
			float value = 0;
			// Takes the smaller scale so both sides fit in 90 percent of the screen. Example:
			// screen 1080×1920 and image 600×400 give limits 972×1728. 1728/400 = 4.32 is more
			// than 972/600 = 1.62, so the scale is 1.62 and the result is 972×648.
			if (maxHeight / m_image_height > maxWidth / m_image_width) {
				value = maxWidth / m_image_width;
			} else {
				value = maxHeight / m_image_height;
			}
			m_image_width = (int) (m_image_width * value);
			m_image_height = (int) (m_image_height * value);
		}
		Size size = new Size();
		size.width = (int) m_image_width;
		size.height = (int) m_image_height;
		return size;
	}

	@Override
	public void onFinishClearCache() {

		log(" onFinishClearCache");
		isRquestSuccess = false;

		// A cancelled Volley request does not deliver its response, so a late image cannot rebuild
		// the overlay after clearing.
		if (null != imageRequest) { // 保证内存不泄露，将请求停止
			imageRequest.cancel();
		}

		// Empties and detaches the overlay; startShowAd then returns early until a new load builds
		// it again.
		if (null != intersRootView) {
			intersRootView.removeAllViews();
			ViewGroup group = (ViewGroup) intersRootView.getParent();
			if (null != group) {
				group.removeView(intersRootView);
			}
			intersRootView = null;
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

	private void log(String msg) {
		DAULogger.LogDByDebug(TAG + msg);
	}

	@Override
	public void requestTimeOut() {

		log(" requestTimeOut");

		// Listener callbacks check isTimeOut, so a result that arrives after this is ignored.
		finish();
	}

	/**
	 * Pixel width and height returned by getPictureParams and used for the container's layout
	 * parameters.
	 */
	class Size {
		public int width;
		public int height;
	}

}
