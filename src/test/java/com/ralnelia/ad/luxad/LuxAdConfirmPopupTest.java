/*
 * Drives LuxAdConfirmPopup under Robolectric in its purchase, discount and quit types, finding
 * views by tag in the shown dialog's decor view. RecordingCallback supplies the price and logs
 * each onPurchaseConfirmViewDone. decorOf must run right after show, so the callback knows the
 * confirm view before any button is clicked. The tests cover the texts for each type, the price
 * row, the embedded ad and its default banner, and the Thai typeface. They also cover the null
 * result when the context reports another package. Every popup that shows is closed with dimiss.
 */
package com.ralnelia.ad.luxad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.translator.l10.main.DTO;
import com.ralnelia.translator.l10.main.InAppBilingService;
import com.ralnelia.translator.l10.main.SentenceDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuxAdConfirmPopupTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final LuxAdHelper helper = new LuxAdHelper() {};

	/** Gives a price and records each answer with whether the confirm view was hidden by then. */
	private static class RecordingCallback implements LuxAdConfirmPopup.Callback {
		final String price;
		/**
		 * Set by decorOf and read in onPurchaseConfirmViewDone, so a button click before decorOf
		 * would throw a NullPointerException.
		 */
		View confirmView;
		/**
		 * Each entry is the answer followed by hidden or shown, such as "true hidden".
		 */
		final List<String> done = new ArrayList<String>();

		RecordingCallback(String price) {
			this.price = price;
		}

		public String getProductPriceString(boolean bLongString) {
			return price;
		}

		public Date getProductDiscountStartDay() {
			return null;
		}

		public Date getProductDiscountEndDay() {
			return null;
		}

		public void onPurchaseConfirmViewDone(boolean bDoPurchase) {
			// Reading visibility at call time shows whether the popup hid the confirm view before
			// it called back.
			done.add(bDoPurchase + (confirmView.getVisibility() == View.GONE ? " hidden" : " shown"));
		}
	}

	private static View decorOf(AlertDialog dialog, RecordingCallback callback) {
		View decor = dialog.getWindow().getDecorView();
		// The Buy now button's parent is taken as the confirm view whose visibility the callback
		// records.
		callback.confirmView = (View) decor.findViewWithTag("btn_purchase_now").getParent();
		return decor;
	}

	private static String text(View decor, String tag) {
		return ((TextView) decor.findViewWithTag(tag)).getText().toString();
	}

	@Test
	public void purchaseAndDiscountShowPriceAndAdThenBuyNowConfirms() {
		// Purchase confirm and discount are expected to give the same texts, so one loop body
		// checks both.
		for (int type : new int[] { LuxAdConfirmPopup.TYPE_PURCHASE_CONFIRM, LuxAdConfirmPopup.TYPE_DISCOUNT }) {
			RecordingCallback callback = new RecordingCallback("$1.99");
			LuxAdConfirmPopup popup = new LuxAdConfirmPopup(activity, helper, callback, type);
			View decor = decorOf(popup.show(), callback);
			assertTrue(popup.isShowing());
			assertEquals("You have tried the app for 3 days. Get the full version?", text(decor, "tv_confirm_purchase"));
			// The callback's price fills FULL_VERSION's single %s.
			assertEquals("Full version: $1.99", text(decor, "confirm_purchase_price"));
			assertEquals("Buy now", text(decor, "btn_purchase_now"));
			assertEquals("Later", text(decor, "btn_purchase_later"));
			// With user_lang left at 0, the button doesn't get the Thai typeface.
			assertNotSame(SentenceDetail.thaiFont, ((TextView) decor.findViewWithTag("btn_purchase_now")).getTypeface());

			FrameLayout container = (FrameLayout) decor.findViewWithTag("ad_container");
			// Child 0 is the default banner and child 1 is the ad view that createAppcAdView
			// added, sized MEDIUM_RECTANGLE.
			LuxAdHelper.LuxAdView adView = (LuxAdHelper.LuxAdView) container.getChildAt(1);
			assertSame(AdSize.MEDIUM_RECTANGLE, adView.mAdParam.mSize);
			// A click on the default banner starts the InAppBilingService activity.
			container.getChildAt(0).performClick();
			assertEquals(InAppBilingService.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			// Ad content given to the popup reaches its ad view, which then shows the text.
			popup.onShow("New game", "title", "body", null, null);
			assertEquals(View.VISIBLE, adView.getVisibility());
			assertEquals("New game", text(adView, "tv_lux"));

			decor.findViewWithTag("btn_purchase_now").performClick();
			// Exactly one answer, true, given after the confirm view was already hidden.
			assertEquals(List.of("true hidden"), callback.done);
			popup.dimiss();
			assertFalse(popup.isShowing());
		}
	}

	@Test
	public void quitShowsQuitTextsStaysOnBackAndCancelDeclines() {
		RecordingCallback callback = new RecordingCallback("$1.99");
		LuxAdConfirmPopup popup = new LuxAdConfirmPopup(activity, helper, callback, LuxAdConfirmPopup.TYPE_QUIT);
		AlertDialog dialog = popup.show();
		View decor = decorOf(dialog, callback);
		assertEquals("Do you want to quit?", text(decor, "tv_confirm_purchase"));
		assertEquals("Quit", text(decor, "btn_purchase_now"));
		assertEquals("Cancel", text(decor, "btn_purchase_later"));
		// The quit dialog has no price view at all. A purchase popup without a price keeps the
		// view but hides it.
		assertNull(decor.findViewWithTag("confirm_purchase_price"));

		// Back doesn't close a quit popup, so only its buttons give an answer.
		dialog.onBackPressed();
		assertTrue(popup.isShowing());
		decor.findViewWithTag("btn_purchase_later").performClick();
		// Cancel answers false, again after the confirm view is hidden.
		assertEquals(List.of("false hidden"), callback.done);
		popup.dimiss();
		assertFalse(popup.isShowing());
	}

	@Test
	public void priceRowIsHiddenForNullOrEmptyPrice() {
		// Both null and an empty string count as no price.
		for (String price : new String[] { null, "" }) {
			RecordingCallback callback = new RecordingCallback(price);
			LuxAdConfirmPopup popup = new LuxAdConfirmPopup(activity, helper, callback, LuxAdConfirmPopup.TYPE_PURCHASE_CONFIRM);
			View decor = decorOf(popup.show(), callback);
			assertEquals(View.GONE, decor.findViewWithTag("confirm_purchase_price").getVisibility());
			popup.dimiss();
		}
	}

	@Test
	public void showFindsNoLayoutOutsideTheAppsPackageAndShowsNothing() {
		// The wrapper differs from the activity only in the package name it reports.
		Context other = new ContextWrapper(activity) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		};
		LuxAdConfirmPopup popup = new LuxAdConfirmPopup(other, helper, new RecordingCallback("$1.99"), LuxAdConfirmPopup.TYPE_QUIT);
		// show returns null instead of a dialog, and nothing is left showing.
		assertNull(popup.show());
		assertFalse(popup.isShowing());
	}

	@Test
	public void thaiLanguageGivesLabelAndButtonsTheThaiFont() {
		// 8 selects Thai. DTO holds it statically, so the finally block resets it to 0 to keep it
		// out of the other tests.
		DTO.setUser_lang(8);
		try {
			RecordingCallback callback = new RecordingCallback("$1.99");
			View decor = decorOf(new LuxAdConfirmPopup(activity, helper, callback, LuxAdConfirmPopup.TYPE_PURCHASE_CONFIRM).show(), callback);
			// The label and both buttons must hold the same SentenceDetail.thaiFont instance; the
			// tag names the view in a failure message.
			for (String tag : new String[] { "tv_confirm_purchase", "btn_purchase_now", "btn_purchase_later" })
				assertSame(tag, SentenceDetail.thaiFont, ((TextView) decor.findViewWithTag(tag)).getTypeface());
		} finally {
			DTO.setUser_lang(0);
		}
	}
}
