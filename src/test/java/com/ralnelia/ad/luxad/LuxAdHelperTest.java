/*
 * Checks what LuxAdHelper.createAppcAdView builds in a container and how the LuxAdView it returns
 * switches with its default view. A first call adds a DefaultAdView at child 0 and a hidden
 * LuxAdView after it. onShow swaps which one is visible, and the cancel button swaps them back.
 * Sizes are checked as measured pixels at the density set for the test run.
 */
package com.ralnelia.ad.luxad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdViewParam;
import com.ralnelia.rightnow.esp.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

// Runs at xhdpi (robolectric.properties): 1 dp is 2 px.
@RunWith(RobolectricTestRunner.class)
public class LuxAdHelperTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final LuxAdHelper helper = new LuxAdHelper() {};

	@Test
	public void createAppcAdViewAddsClickableDefaultAndHiddenAdSizedInDp() throws Exception {
		AdSize[] sizes = { AdSize.BANNER, AdSize.MEDIUM_RECTANGLE };
		// Expected measured width and height in px of the default view, one pair for each entry of
		// sizes, in the same order.
		int[][] px = { { 800, 100 }, { 600, 502 } };
		for (int i = 0; i < sizes.length; i++) {
			final List<Integer> clicked = new ArrayList<Integer>();
			FrameLayout container = new FrameLayout(activity);
			// Starting GONE shows that createAppcAdView makes the container visible.
			container.setVisibility(View.GONE);
			TSAdViewParam param = new TSAdViewParam(activity, container, sizes[i]);
			// 7 is the ad tag the click listener must get back.
			param.setDefaultAd(R.drawable.m_rect_banner, 7, new TSAdViewParam.onDefaultAdClickListner() {
				public void onClickDefaultAd(int adId) {
					clicked.add(adId);
				}
			});
			LuxAdHelper.LuxAdView adView = helper.createAppcAdView(param);

			assertEquals(2, container.getChildCount());
			View def = container.getChildAt(0);
			assertTrue(def instanceof LuxAdHelper.DefaultAdView);
			assertEquals(adView, container.getChildAt(1));
			assertEquals(View.VISIBLE, container.getVisibility());
			assertEquals(View.VISIBLE, def.getVisibility());
			assertEquals(View.GONE, adView.getVisibility());
			// An unspecified spec sets no limit, so the measured size is the one the default view
			// sets for itself.
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			def.measure(unspecified, unspecified);
			assertEquals(px[i][0], def.getMeasuredWidth());
			assertEquals(px[i][1], def.getMeasuredHeight());
			// The background is the drawable given to setDefaultAd, checked by its resource ID.
			assertEquals(R.drawable.m_rect_banner, shadowOf(def.getBackground()).getCreatedFromResId());
			def.performClick();
			assertEquals(List.of(7), clicked);
		}
	}

	@Test
	public void defaultWithoutDrawableIsTransparentAndSecondAdViewAddsNoDefault() throws Exception {
		FrameLayout container = new FrameLayout(activity);
		TSAdViewParam param = new TSAdViewParam(activity, container, AdSize.BANNER);
		// No setDefaultAd call, so the param has no default data.
		helper.createAppcAdView(param);
		View def = container.getChildAt(0);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) def.getBackground()).getColor());
		// Without default data the view has no click listener, so performClick returns false.
		assertFalse(def.performClick());

		// A second call on the same container adds only another ad view at the end and no second
		// default, giving 3 children.
		helper.createAppcAdView(param);
		assertEquals(3, container.getChildCount());
		assertTrue(container.getChildAt(2) instanceof LuxAdHelper.LuxAdView);
	}

	@Test
	public void onShowShowsWhiteTextAndCancelShowsDefaultAgain() throws Exception {
		FrameLayout container = new FrameLayout(activity);
		LuxAdHelper.LuxAdView adView = helper.createAppcAdView(new TSAdViewParam(activity, container, AdSize.BANNER));
		View def = container.getChildAt(0);
		TextView text = (TextView) adView.findViewWithTag("tv_lux");

		// onShow puts its text into tv_lux in white, shows the ad view and hides the default view.
		adView.onShow("Try the new game", "body", null, null, null);
		assertEquals("Try the new game", text.getText().toString());
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(View.VISIBLE, adView.getVisibility());
		assertEquals(View.GONE, def.getVisibility());

		// no text keeps the earlier content; OK on a view without an agent is ignored
		adView.onShow(null, null, null, null, null);
		assertEquals("Try the new game", text.getText().toString());
		adView.findViewWithTag("ic_luxok").performClick();
		assertEquals(View.VISIBLE, adView.getVisibility());

		// Cancel hides the ad view and brings the default view back.
		adView.findViewWithTag("ic_luxcancel").performClick();
		assertEquals(View.GONE, adView.getVisibility());
		assertEquals(View.VISIBLE, def.getVisibility());
	}
}
