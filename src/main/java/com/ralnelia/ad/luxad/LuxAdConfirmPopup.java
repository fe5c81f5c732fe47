/*
 * Builds an alert dialog that cannot be cancelled, whose content is a LuxAdConfirmView inflated
 * from one of three layouts chosen by type. show() gives that view its helper, callback and type
 * before showing it. Both dimiss() and the dialog's dismiss listener hide the view and drop the
 * reference, so onShow after dismissal does nothing.
 */
package com.ralnelia.ad.luxad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;

import java.util.Date;

public class LuxAdConfirmPopup extends AlertDialog.Builder {
	static public final int TYPE_PURCHASE_CONFIRM = 0;
	static public final int TYPE_DISCOUNT = 1;
	static public final int TYPE_QUIT = 2;
	private int mType;

	public interface Callback {
		public String getProductPriceString(boolean bLongString);
		public Date getProductDiscountStartDay();
		public Date getProductDiscountEndDay();

		public void onPurchaseConfirmViewDone(boolean bDoPurchase);
	}

	private LuxAdConfirmView mChildView;
	private Context mContext;
	private Callback mCallback;
	private AlertDialog mDialog;
	private LuxAdHelper mHelper;

	public LuxAdConfirmPopup(Context context, LuxAdHelper helper, Callback callback, int type) {
		super(context);
		mContext = context;
		mCallback = callback;
		mHelper = helper;
		mType = type;
		// The back key and outside taps cannot cancel the dialog.
		setCancelable(false);
	}

	public void dimiss() {
		if(mChildView != null) {
			mChildView.hideNow();
			mChildView = null;
		}
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public AlertDialog show() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Resources res = mContext.getResources();

		// Layouts are looked up by name at run time. Any type other than the two checked falls
		// back to lux_confirm, and a missing layout makes show() return null without creating a
		// dialog.
		int viewID = 0;
		if(mType == TYPE_DISCOUNT)
			viewID = res.getIdentifier("purchase_bargain_confirm", "layout", mContext.getPackageName());
		else if(mType == TYPE_QUIT)
			viewID = res.getIdentifier("appc_quit_confirm", "layout", mContext.getPackageName());
		else
			viewID = res.getIdentifier("lux_confirm", "layout", mContext.getPackageName());

		if(viewID == 0)
			return null;

		// The layout's root must be a LuxAdConfirmView or this cast throws.
		mChildView = (LuxAdConfirmView)inflater.inflate(viewID, null);
		if(mChildView == null)
			return null;

		mChildView.setAppcHelper(mHelper);
		mChildView.setCallback(mCallback);
		// The type has to be set before showNow, because the view reads it only during its
		// one-time setup.
		mChildView.setType(mType);

		setView(mChildView);
		mDialog = create();
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (mChildView != null) {
					mChildView.hideNow();
					mChildView = null;
				}
			}
		});
		mDialog.show();

		mChildView.showNow();
		return mDialog;
	}

	public boolean isShowing() {
		if(mDialog == null)
			return false;
		return mDialog.isShowing();
	}

	public void onShow(String btn_text, String title_txt, String body_txt, Bitmap ic_bg, Bitmap ic_refresh) {
		if(mChildView == null)
			return;
		mChildView.showNow(btn_text, title_txt, body_txt, ic_bg, ic_refresh);
	}
}
