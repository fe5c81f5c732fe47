/*
 * Confirmation panel used as the content of LuxAdConfirmPopup. On its first showNow it finds its
 * child views by tag, fills their texts for purchase or quit mode, and wires two buttons that
 * report a yes or no choice through the popup's Callback. When an ad_container is present, it also
 * builds a medium-rectangle ad view in it through LuxAdHelper, and later forwards ad text to that
 * view. The view starts GONE and is switched by showNow and hideNow.
 */
package com.ralnelia.ad.luxad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.translator.l10.main.AppDrawables;
import com.ralnelia.translator.l10.main.AppStrings;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.InAppBilingService;
import com.ralnelia.translator.l10.main.SentenceDetail;
import com.ralnelia.translator.l10.main.TSDialogManager;

public class LuxAdConfirmView extends LinearLayout {
	protected LuxAdConfirmPopup.Callback mCallback;

	private LuxAdHelper mLuxHelper;
	LuxAdHelper.LuxAdView mAdAppcView;
	private FrameLayout mAdContainer;
	private TextView mPriceView;
	private String mPriceStringFormat;
	private Context mContext;
	protected boolean mbViewIsInit = false;

	private int mType;

	public LuxAdConfirmView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
		mContext = context;
	}

	public void setAppcHelper(LuxAdHelper helper) {
		mLuxHelper = helper ;
	}

	/**
	 * If building the ad view fails, mAdAppcView stays null, so no ad request is made and
	 * showNow(String...) forwards nothing, yet the container is still made visible.
	 */
	private void showAppcAd(boolean bShow) {
		if(bShow && mAdContainer != null && mLuxHelper != null) {


			if(mAdAppcView == null) {
				try {
					// The cast requires the view to have been inflated with an Activity context.
					TSAdViewParam param = new TSAdViewParam((Activity)mContext, mAdContainer, AdSize.MEDIUM_RECTANGLE);
					
					// Tapping the fallback banner opens the InAppBilingService activity.
					param.setDefaultAd(AppDrawables.getInstance().M_RECT_BANNER_DRAWABLE, 0, new TSAdViewParam.onDefaultAdClickListner(){
                        public void onClickDefaultAd(int adId) {
                            Intent popupIntent = new Intent(mContext, InAppBilingService.class);
                            mContext.startActivity(popupIntent);
                        }
                    });
					
					mAdAppcView = mLuxHelper.createAppcAdView(param);
				} catch(Exception e) {
					e.printStackTrace();
					mAdAppcView = null;
				}



			}
			if(mAdAppcView != null)
				mLuxHelper.requestAppcAd(mAdAppcView);

			mAdContainer.setVisibility(View.VISIBLE);
		} else {
			if(mAdAppcView != null)
				mAdAppcView = null;
			if(mAdContainer != null)
				mAdContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the stored format with the price. For example, a format "Full version %s" with price
	 * "$1.99" gives "Full version $1.99". A null or empty price hides the view instead.
	 */
	private void applyPriceString() {
		if(mPriceView == null || mPriceStringFormat == null)
			return;
		if(mCallback == null)
			return;

		String price_string = mCallback.getProductPriceString(false);
		if(price_string == null || price_string.length() < 1) {
			mPriceView.setVisibility(View.GONE);
		} else {
			mPriceView.setText(String.format(mPriceStringFormat, price_string));
			mPriceView.setVisibility(View.VISIBLE);
		}
	}


	protected void findAllViews() {
		// Runs once per view, so texts and listeners are not refreshed if the type changes
		// afterwards.
		if(mbViewIsInit)
			return;

		TSDialogManager.DialogStringManager.getInstance(getContext());
		AppStrings.getInstance(getContext());

		TextView view;

		view = (TextView) findViewWithTag("confirm_purchase_price");
		if (view != null) {
			mPriceView = view;
			// The FULL_VERSION text doubles as the format string for applyPriceString, which
			// inserts the price as its only argument.
			view.setText(TSDialogManager.DialogStringManager.FULL_VERSION);
			mPriceStringFormat = view.getText().toString();
			applyPriceString();
		}

		if(SentenceDetail.thaiFont == null){
			SentenceDetail.getFont(getContext());
		}
		mAdContainer = (FrameLayout) findViewWithTag("ad_container");

		final Button btn_ok = (Button) findViewWithTag("btn_purchase_now");
		final TextView tv_confirm = (TextView)findViewWithTag("tv_confirm_purchase");


		if (btn_ok != null) {
			// Quit mode shows the QUIT texts; every other type shows the buy-now texts.
			if (mType == LuxAdConfirmPopup.TYPE_QUIT) {
				// Language code 8 switches these labels to SentenceDetail.thaiFont, which is
				// loaded above if still unset.
				if(DTO.getUser_lang() == 8){
					tv_confirm.setTypeface(SentenceDetail.thaiFont);
					btn_ok.setTypeface(SentenceDetail.thaiFont);
				}
				btn_ok.setText(TSDialogManager.DialogStringManager.QUIT);
				tv_confirm.setText(TSDialogManager.DialogStringManager.QUIT_CONFIRM);
			} else {
				if(DTO.getUser_lang() == 8 ){
					tv_confirm.setTypeface(SentenceDetail.thaiFont);
					btn_ok.setTypeface(SentenceDetail.thaiFont);
				}

				btn_ok.setText(TSDialogManager.DialogStringManager.BTN_BUYNOW);
				tv_confirm.setText(TSDialogManager.DialogStringManager.DAY3_AFTER_POPUP);
			}
			btn_ok.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doNotifyPurchase(true);
				}
			});
		}

		final Button btn_later = (Button) findViewWithTag("btn_purchase_later");
		if (btn_later != null) {
			if (mType == LuxAdConfirmPopup.TYPE_QUIT) {
				// In quit mode the later button becomes Cancel and keeps its default typeface.
				btn_later.setText(AppStrings.CANCEL_STRING);
			} else {

				if(DTO.getUser_lang() == 8){
					tv_confirm.setTypeface(SentenceDetail.thaiFont);
					btn_later.setTypeface(SentenceDetail.thaiFont);
				}
				btn_later.setText(TSDialogManager.DialogStringManager.BTN_LATER);
			}
			btn_later.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					doNotifyPurchase(false);
				}
			});
		}
		mbViewIsInit = true;
	}

	public void showNow() {
		if (!mbViewIsInit)
			findAllViews();
		setVisibility(View.VISIBLE);
		if (mAdContainer != null)
			showAppcAd(true);
	}

	/**
	 * Only drops the reference; the ad view itself stays in its container.
	 */
	public void hideNow() {
		if (mAdAppcView != null)
			mAdAppcView = null;
		setVisibility(View.GONE);
	}

	/**
	 * Hides the panel and then reports the choice; this does not dismiss the dialog.
	 */
	protected void doNotifyPurchase(boolean bDoPurchase) {
		hideNow();
		if (mCallback != null) {
			mCallback.onPurchaseConfirmViewDone(bDoPurchase);
		}
	}

	public void setCallback(LuxAdConfirmPopup.Callback callback) {
		mCallback = callback;
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * Ignored until showAppcAd has built an ad view.
	 */
	public void showNow(String btn_text, String title_txt, String body_txt, Bitmap ic_bg, Bitmap ic_refresh) {
		if(mAdAppcView == null)
			return;
		mAdAppcView.onShow(btn_text, title_txt, body_txt, ic_bg, ic_refresh);
	}
	
	
}
