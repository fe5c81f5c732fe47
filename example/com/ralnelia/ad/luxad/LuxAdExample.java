package com.ralnelia.ad.luxad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdViewParam;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The README's example, run under Robolectric from the command line (surefire doesn't run it):
 *   mvn -q test-compile exec:java -Dexec.mainClass=com.ralnelia.ad.luxad.LuxAdExample
 */
@RunWith(RobolectricTestRunner.class)
public class LuxAdExample {
	private static void print(String line) {
		System.out.println("example: " + line);
	}

	@Test
	public void run() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LuxAdHelper helper = new LuxAdHelper() {};

		// a BANNER ad view in a container, then content for it
		FrameLayout container = new FrameLayout(activity);
		LuxAdHelper.LuxAdView banner = helper.createAppcAdView(new TSAdViewParam(activity, container, AdSize.BANNER));
		banner.onShow("Try our new game", "", null, null, null);
		print("banner ad shows \"" + ((TextView) banner.findViewWithTag("tv_lux")).getText()
				+ "\", visible = " + (banner.getVisibility() == View.VISIBLE));

		// a purchase-confirm popup whose callback gives a price, then Buy now
		LuxAdConfirmPopup popup = new LuxAdConfirmPopup(activity, helper, new LuxAdConfirmPopup.Callback() {
			public String getProductPriceString(boolean bLongString) {
				return "$2.99";
			}

			public Date getProductDiscountStartDay() {
				return null;
			}

			public Date getProductDiscountEndDay() {
				return null;
			}

			public void onPurchaseConfirmViewDone(boolean bDoPurchase) {
				print("callback got onPurchaseConfirmViewDone(" + bDoPurchase + ")");
			}
		}, LuxAdConfirmPopup.TYPE_PURCHASE_CONFIRM);
		View dialog = popup.show().getWindow().getDecorView();
		for (String tag : new String[] { "tv_confirm_purchase", "confirm_purchase_price", "btn_purchase_now", "btn_purchase_later" })
			print("dialog " + tag + " = \"" + ((TextView) dialog.findViewWithTag(tag)).getText() + "\"");
		print("clicking Buy now");
		dialog.findViewWithTag("btn_purchase_now").performClick();
		popup.dimiss();
		print("dialog showing after dimiss() = " + popup.isShowing());

		// an ad request, answered by the ad server stand-in
		final List<String> received = new ArrayList<String>();
		LuxAdAgent agent = new LuxAdAgent(activity, false);
		agent.setLuxAdAgentListener(new LuxAdAgent.LuxAdAgentListener() {
			public void onLuxAdReceived(String url) {
				received.add(url);
			}
		});
		LuxAdServer.addAnswer("{\"data\":\"Try our new game\",\"icon\":\"\",\"landingURL\":\"https://ads.example/new-game\",\"jsonClick\":false}");
		agent.requestAd();
		// the app's main looper runs until the listener is called (2 s at most, within the 5 s timeout)
		for (int i = 0; i < 200 && received.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		print("ad listener got " + received);
		agent.destroy();
	}

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(LuxAdExample.class);
		for (Failure f : result.getFailures())
			print("FAILED: " + f.getTrace());
		print(result.wasSuccessful() ? "ok" : "failed");
		// Robolectric leaves a non-daemon main thread behind, which exec:java would wait for
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
