package com.ralnelia.google.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.ad.luxad.LuxAdAgent;

/**
 * What an ad view is made from: the container it goes into, its size, an optional agent and the
 * default ad that shows while the ad is hidden.
 */
public class TSAdViewParam {
	public interface onDefaultAdClickListner {
		public void onClickDefaultAd(int adId);
	}

	public static class DefaultAdData {
		public int mDrawableID;
		public int mAdTag;
		public onDefaultAdClickListner mListner;
	}

	public ViewGroup mContainer;
	public AdSize mSize;
	// Set by a caller whose ad view opens this agent's ad on OK. Null otherwise.
	public LuxAdAgent mAdAgent;
	public DefaultAdData mDefaultData;

	public TSAdViewParam(Activity activity, ViewGroup container, AdSize size) {
		mContainer = container;
		mSize = size;
	}

	/**
	 * A drawable ID of 0 leaves the default view transparent. The listener gets adTag on a click.
	 */
	public void setDefaultAd(int drawableID, int adTag, onDefaultAdClickListner listener) {
		mDefaultData = new DefaultAdData();
		mDefaultData.mDrawableID = drawableID;
		mDefaultData.mAdTag = adTag;
		mDefaultData.mListner = listener;
	}
}
