/*
 * Stand-in for the Lux ad server, which can't be had here. It answers each request with the next
 * answer that a caller has given it, in order, and keeps a request waiting while it has none, as a
 * slow server would. An answer is a JSON object whose keys are LuxAdAlertAdItem's field names.
 */
package com.ralnelia.ad.luxad;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LuxAdServer {
	private static final BlockingQueue<String> sAnswers = new LinkedBlockingQueue<String>();

	public static void addAnswer(String json) {
		sAnswers.add(json);
	}

	public static String requestAlertAd() throws InterruptedException {
		return sAnswers.take();
	}
}
