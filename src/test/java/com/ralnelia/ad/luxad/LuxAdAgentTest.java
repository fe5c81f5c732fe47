/*
 * Checks LuxAdAgent's request cycle under Robolectric. Each test queues answers in LuxAdServer,
 * calls requestAd, then uses finishRequests to wait for the request and run the main looper before
 * reading the listener's calls in received. LuxAdServer's blocking queue keeps a request waiting
 * while it has no answer. The 5 s timeout is reached by idling the main looper, not by waiting in
 * real time.
 */
package com.ralnelia.ad.luxad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.ralnelia.google.admob.TSAdViewParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LuxAdAgentTest {
	private static final String AD = "{\"data\":\"New game\",\"icon\":\"icon.png\",\"landingURL\":\"https://ads.example/landing\",\"jsonClick\":false}";

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> received = new ArrayList<String>();

	/**
	 * Each agent's listener appends to the one received list, so a test sees every call in order,
	 * null ones included.
	 */
	private LuxAdAgent newAgent() throws Exception {
		LuxAdAgent agent = new LuxAdAgent(activity, false);
		agent.setLuxAdAgentListener(new LuxAdAgent.LuxAdAgentListener() {
			public void onLuxAdReceived(String url) {
				received.add(url);
			}
		});
		return agent;
	}

	/** Waits for the agents' request threads to end, then lets the main looper run for the time given. */
	private static void finishRequests(long millis) throws InterruptedException {
		// Joining comes before idling so that the looper runs only once the request threads are
		// done. A thread still blocked on an empty LuxAdServer is given up after 5 s.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().equals("LuxAdAgent"))
				thread.join(5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void requestGivesTheLandingUrlOnceAndAnEmptyAnswerGivesNull() throws Exception {
		LuxAdAgent agent = newAgent();
		// The answer is queued before the request, so the request thread's take returns at once.
		LuxAdServer.addAnswer(AD);
		agent.requestAd();
		finishRequests(10);
		assertEquals(List.of("https://ads.example/landing"), received);
		// Idling 6000 ms, past the 5 s the timeout test idles, shows that an answered request
		// gives no second, null call.
		finishRequests(6000);
		assertEquals(1, received.size());

		// An empty answer reaches the listener as null, after the earlier URL.
		LuxAdServer.addAnswer("");
		agent.requestAd();
		finishRequests(10);
		assertEquals(Arrays.asList("https://ads.example/landing", null), received);
	}

	@Test
	public void timeoutGivesNullAndALateAdIsNotPassedOn() throws Exception {
		LuxAdAgent agent = newAgent();
		// Nothing is queued, so the request thread stays blocked in take while the looper idles up
		// to the 5 s timeout.
		agent.requestAd();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Arrays.asList((String) null), received);

		// This answer unblocks the waiting thread, so no later request takes it. Its result must
		// not reach the listener, which already got null.
		LuxAdServer.addAnswer(AD);
		finishRequests(10);
		assertEquals(Arrays.asList((String) null), received);
	}

	@Test
	public void okOnAnAdViewWithTheAgentOpensTheLandingUrlOnceAnAdIsCurrent() throws Exception {
		LuxAdAgent agent = newAgent();
		TSAdViewParam param = new TSAdViewParam(activity, new FrameLayout(activity), AdSize.BANNER);
		param.mAdAgent = agent;
		LuxAdHelper.LuxAdView adView = new LuxAdHelper() {}.createAppcAdView(param);

		// Before any ad has arrived, OK starts no activity.
		adView.findViewWithTag("ic_luxok").performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());

		LuxAdServer.addAnswer(AD);
		agent.requestAd();
		finishRequests(10);
		adView.findViewWithTag("ic_luxok").performClick();
		// Once an ad is current, OK opens its landingURL as an ACTION_VIEW intent.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://ads.example/landing", opened.getDataString());
	}

	@Test
	public void destroyedAgentCallsItsListenerNoMore() throws Exception {
		LuxAdAgent agent = newAgent();
		// destroy comes while the request is still blocked and before any answer exists.
		agent.requestAd();
		agent.destroy();
		// The answer lets the blocked request end. The 6000 ms idle also covers the timeout, so
		// the listener gets neither an ad nor a null.
		LuxAdServer.addAnswer(AD);
		finishRequests(6000);
		assertTrue(received.isEmpty());
	}
}
