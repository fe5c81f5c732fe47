/*
 * Places a banner or medium-rectangle ad view into a caller's container next to a fallback default
 * view, and switches which of the two is visible. createAppcAdView adds a DefaultAdView only to an
 * empty container, then adds a hidden LuxAdView, and links them through an AdListenerWrapper whose
 * showAd toggles the two views in opposite directions. LuxAdView.onShow reveals the ad and hides
 * the default view, and its cancel button does the reverse. Both views take their size from fixed
 * dp dimensions converted by Dip2Pixel, whose display metrics are cached statically.
 */
package com.ralnelia.ad.luxad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.rightnow.esp.main.R;

public abstract class LuxAdHelper {
	static DisplayMetrics displayMetrics;
	private static final String TAG = "LuxAdHelper";
	/**
	 * Created on the first createAppcAdView call and shared by every view this helper adds
	 * afterwards.
	 */
	private ViewGroup.LayoutParams mlayoutParam;

	private void createDefaultAd(TSAdViewParam param) {
		if(param.mContainer.getChildCount() > 0)
			return;
		DefaultAdView view = new DefaultAdView(param);
		param.mContainer.addView(view, mlayoutParam);
	}

	public LuxAdView createAppcAdView(TSAdViewParam param) throws Exception {
		if(mlayoutParam == null)
			mlayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// the default view is added only when the container has no other view attached
		createDefaultAd(param);
		LuxAdView adView = new LuxAdView(param);
		adView.setVisibility(View.GONE); // invisible by default
		param.mContainer.addView(adView, mlayoutParam);
		AdListenerWrapper listener = new AdListenerWrapper(param);
		adView.setAdListener(listener);
		// Starts with the default view showing and the ad hidden.
		listener.showAd(false);

		param.mContainer.setVisibility(View.VISIBLE);

		return adView;
	}

	public static class LuxAdView extends RelativeLayout {
		AdListenerWrapper mListener;
		LayoutInflater mInflater;
		TSAdViewParam mAdParam;
		LuxAdAgent mAdAgent;
		private View convertView;
		private TextView mLuxTv;
		private Button mOk, mCancel;

		public LuxAdView(TSAdViewParam param) {
			super(param.mContainer.getContext());
			mAdParam = param;

			mInflater = (LayoutInflater)param.mContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Sizes are matched by identity, so the param must hold the AdSize constant itself;
			// only these two sizes get a layout.
			if (mAdParam.mSize == AdSize.BANNER) {
				convertView = mInflater.inflate(R.layout.appc_banner, null);
			} else if (mAdParam.mSize == AdSize.MEDIUM_RECTANGLE) {
				convertView = mInflater.inflate(R.layout.lux_mrect, null);
			}

			// mAdAgent stays null when the param has no agent, and onAdClick then ignores OK.
			if(mAdParam.mAdAgent != null)
				mAdAgent = mAdParam.mAdAgent;

			mLuxTv = (TextView)convertView.findViewWithTag("tv_lux");
			mOk = (Button)convertView.findViewWithTag("ic_luxok");
			mCancel = (Button)convertView.findViewWithTag("ic_luxcancel");

			addView(convertView);



			mOk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdClick();
				}
			});

			mCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel switches the container back to the default view.
					mListener.showAd(false);
				}
			});
		}

		protected void onAdClick() {
			if(mAdAgent != null)
				mAdAgent.onAdClick();
		}

		public void setAdListener(AdListenerWrapper listener) {
			mListener = listener;
		}

		/**
		 * Fills the label from text3, then makes the ad visible and hides the default view.
		 */
		public void onShow(String text3, String text4, String custom_data, Bitmap ic_bg, Bitmap ic_refresh) {
			Log.d(TAG, "onShow : "+text3 +" | "+text4);
			onAdShow(text3, text4, custom_data, ic_bg, ic_refresh);
			mListener.showAd(true);
		}

		private void onAdShow(String text3, String text4, String custom_data, Bitmap ic_bg, Bitmap ic_refresh) {
			if (text3 != null) {
				mLuxTv.setText(text3);
				mLuxTv.setTextColor(Color.WHITE);
				// Detaches and re-adds the same inflated layout, so it stays the only child.
				removeAllViews();
				addView(convertView);
			}
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			float scaleW = 400.0f;
			float scaleH = 50.0f;

			if (mAdParam.mSize == AdSize.BANNER) {
			} else if (mAdParam.mSize == AdSize.MEDIUM_RECTANGLE) {
				scaleW = 300.0f;
				scaleH = 251.0f;
			}

			int curW = (int)(Dip2Pixel(getContext(), scaleW));
			int curH = (int)(Dip2Pixel(getContext(), scaleH));

			int pw = r - l;
			int ph = b - t;
			// AT_MOST keeps the dp size within the bounds given.
			pw = resolveSize(curW, MeasureSpec.makeMeasureSpec(pw, MeasureSpec.AT_MOST));
			ph = resolveSize(curH, MeasureSpec.makeMeasureSpec(ph, MeasureSpec.AT_MOST));

			r = l + pw;
			b = t + ph;

			super.onLayout(changed, l, t, r, b);
		}
	}

	/**
	 * Returns the first matching child, or null when the container holds none;
	 * getDefAdViewInContainer works the same way for DefaultAdView.
	 */
	static private LuxAdView getAdViewInContainer(ViewGroup container) {
		for (int i = 0, icount = container.getChildCount(); i < icount; i++) {
			View child = container.getChildAt(i);
			if (child instanceof LuxAdView)
				return (LuxAdView) child;
		}

		return null;
	}

	static private DefaultAdView getDefAdViewInContainer(ViewGroup container) {
		for (int i = 0, icount = container.getChildCount(); i < icount; i++) {
			View child = container.getChildAt(i);
			if (child instanceof DefaultAdView)
				return (DefaultAdView) child;
		}

		return null;
	}

	public static class AdListenerWrapper {
		private TSAdViewParam mAdParam;

		public AdListenerWrapper(TSAdViewParam param) {
			mAdParam = param;
		}

		/**
		 * Looks the views up in the container on each call, so it acts on the first LuxAdView and
		 * the first DefaultAdView found there.
		 */
		private void showAd(boolean bShow) {
			int showAd = bShow ? View.VISIBLE : View.GONE;
			int showDef = bShow ? View.GONE : View.VISIBLE;

			{
				LuxAdView appcAd = getAdViewInContainer(mAdParam.mContainer);
				if (appcAd != null) {
					appcAd.setVisibility(showAd);
				}
			}
			{
				View defaultAd = getDefAdViewInContainer(mAdParam.mContainer);
				if (defaultAd != null) {
					defaultAd.setVisibility(showDef);
				}
			}
		}
	}

	static class DefaultAdView extends View {
		TSAdViewParam mAdParam;
		public DefaultAdView(TSAdViewParam adParam) {
			super(adParam.mContainer.getContext());
			mAdParam = adParam;

			// With no default data or a zero drawable ID the view stays transparent. A click
			// listener is attached only when one is supplied, and it receives mAdTag.
			if (mAdParam.mDefaultData != null
					&& mAdParam.mDefaultData.mDrawableID != 0) {
				setBackgroundResource(mAdParam.mDefaultData.mDrawableID);
			} else {
				setBackgroundColor(Color.TRANSPARENT);
			}

			if (mAdParam.mDefaultData != null
					&& mAdParam.mDefaultData.mListner != null) {
				setClickable(true);
				setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mAdParam.mDefaultData.mListner.onClickDefaultAd(
								mAdParam.mDefaultData.mAdTag);
					}
				});
			} else {
				setClickable(false);
				setOnClickListener(null);
			}
		}


		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			float scaleW = 400.0f;
			float scaleH = 50.0f;

			if (mAdParam.mSize == AdSize.BANNER) {
			} else if (mAdParam.mSize == AdSize.MEDIUM_RECTANGLE) {
				scaleW = 300.0f;
				scaleH = 251.0f;
			}

			int curW = (int)(Dip2Pixel(getContext(), scaleW));
			int curH = (int)(Dip2Pixel(getContext(), scaleH));

			int pw = resolveSize(curW, widthMeasureSpec);
			int ph = resolveSize(curH, heightMeasureSpec);

			setMeasuredDimension(pw, ph);
		}
	}

	/**
	 * The metrics of the first context passed are kept for all later calls; if none are available,
	 * the dp value is returned unchanged.
	 */
	private static float Dip2Pixel(Context context, float dip) {
		if(displayMetrics == null)
			displayMetrics = context.getResources().getDisplayMetrics();
		if(displayMetrics == null)
			return dip;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
	}


	/**
	 * Only logs the view; no request is started here.
	 */
	public void requestAppcAd(LuxAdView adView) {
		Log.d(TAG, "requestAd for View:" + adView);
	}
}
