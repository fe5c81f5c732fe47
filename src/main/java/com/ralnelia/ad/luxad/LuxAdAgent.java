/*
 * Requests one alert ad on a worker thread and reports its landing URL to a listener, racing the
 * answer against a 5000 ms timeout. requestAd arms the timeout in LuxAdMsgHandler. The worker then
 * parses the server's JSON into mCurrentAdItem and passes the URL to onThreadTerminated, which
 * cancels the timeout and posts the URL as a message. Handler messages call onRequestAdDone or
 * onRequestAdTimeout on the handler's thread, and the shared mbTimeOut flag keeps a URL that
 * arrives after a timeout from being delivered. onAdClick later opens the stored item's landing
 * URL.
 */
package com.ralnelia.ad.luxad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONObject;

public class LuxAdAgent {
	public interface LuxAdAgentListener {
		public void onLuxAdReceived(String url);
	}

	private static final String TAG = "LuxAdAgent";

	/**
	 * Holds one parsed answer: absent data, icon or jsonClick arrive as the optString/optBoolean
	 * defaults, while an absent landingURL rejects the whole answer.
	 */
	class LuxAdAlertAdItem {
		public final String data;
		public final String icon;
		public final String landingURL;
		public final boolean jsonClick;

		public LuxAdAlertAdItem(String data, String icon, String landingURL, boolean jsonClick) {
			this.data = data;
			this.icon = icon;
			this.landingURL = landingURL;
			this.jsonClick = jsonClick;
		}
	}

	protected Context mContext;
	protected LuxAdAgentListener mListener;
	private LuxAdAlertAdItem mCurrentAdItem;

	/**
	 * Request timeout in milliseconds.
	 */
	private static final long LUX_AD_REQUEST_TIME_OUT = 5000;

	protected LuxAdMsgHandler mHandler;

	public void setLuxAdAgentListener(LuxAdAgentListener listener) {
		mListener = listener;
	}

	/**
	 * Refuses API levels below GINGERBREAD_MR1. The handler is built here with the no-argument
	 * Handler constructor, so its messages run on the thread calling this constructor, which needs
	 * a Looper.
	 */
	public LuxAdAgent(Context context, boolean bUseBigFont) throws Exception {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1)
			throw new Exception("Current android version is " + Build.VERSION.SDK_INT + ", too low");

		mContext = context;
		mHandler = new LuxAdMsgHandler(this);
	}

	/**
	 * Drops the pending timeout and callbacks. A request still under way then finds no listener.
	 */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Opens the current ad's landing URL. With no current ad there is nothing to open.
	 */
	public void onAdClick() {
		if(mCurrentAdItem == null)
			return;
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mCurrentAdItem.landingURL)));
	}

	public void requestAd() {
		// starts counting down for the request timeout
		mHandler.onRequestAd();
		// then asks the ad server for an alert ad on its own thread
		new Thread(new Runnable() {
			public void run() {
				String url = null;
				try {
					// A missing landingURL makes getString throw, so url stays null and
					// mCurrentAdItem is not replaced.
					JSONObject ad = new JSONObject(LuxAdServer.requestAlertAd());
					mCurrentAdItem = new LuxAdAlertAdItem(ad.optString("data"), ad.optString("icon"),
							ad.getString("landingURL"), ad.optBoolean("jsonClick"));
					url = mCurrentAdItem.landingURL;
				} catch(Exception e) {
					// an empty or unreadable answer holds no ad
					printLog(e);
				}
				onThreadTerminated(url);
			}
		}, TAG).start();
	}

	/**
	 * Runs on the worker thread and leaves the listener call to the handler. An answer at 3 s
	 * removes the pending timeout and its URL is delivered. An answer at 6 s comes after the
	 * timeout already reported null at 5 s, and onRequestAdDone then drops that URL.
	 */
	protected void onThreadTerminated(String url) {
		if(mHandler != null)
			mHandler.cancelTimeOut();

		if (mListener == null)
			return;

		// An empty URL is reported the same as no ad.
		if(url != null && url.length() < 1)
			url = null;

		printLog("callListener:" + url);
		mHandler.callListener(url);
	}

	/**
	 * Runs on the handler's thread. A URL is passed on only while mbTimeOut is false for this
	 * request; null is passed on whether or not the timeout has fired.
	 */
	protected void onRequestAdDone(String url) {
		printLog("onRequestAdDone:" + url);
		if (mListener == null) {
			printLog("Listener is null");
			return;
		}
		if (url == null) {
			printLog("AlertBody is null");
			mListener.onLuxAdReceived(null);
		} else {
			printLog("call onLuxAdReceived:"+url);
			if(!mHandler.isTimeOut())
				mListener.onLuxAdReceived(url);
		}

	}

	protected void onRequestAdTimeout() {
		if (mListener != null) {
			mListener.onLuxAdReceived(null);
		}
	}


	public void onAdShown() {

	}

	protected static void printLog(Object obj) {
		Log.e(TAG, "" + obj);
	}

	static class LuxAdMsgHandler extends Handler {
		private static final int MSG_LUX_AD_REQUEST_TIME_OUT = 0;
		private static final int MSG_CALL_CALLBACK = 1;
		private LuxAdAgent mAgent;
		private boolean mbTimeOut; // a request is terminated on time-out

		public LuxAdMsgHandler(LuxAdAgent agent) {
			mAgent = agent;
		}

		public void cancelTimeOut() {
			removeMessages(MSG_LUX_AD_REQUEST_TIME_OUT);
		}

		/**
		 * Clears the flag and replaces any pending timeout, so a repeated requestAd restarts the
		 * 5000 ms countdown rather than keeping the earlier one.
		 */
		public void onRequestAd() {
			mbTimeOut = false;
			// cancel existing timeout job
			removeMessages(MSG_LUX_AD_REQUEST_TIME_OUT);
			// schedule the timeout message
			sendEmptyMessageDelayed(MSG_LUX_AD_REQUEST_TIME_OUT, LuxAdAgent.LUX_AD_REQUEST_TIME_OUT);
		}

		public void callListener(String url) {
			Message msg = obtainMessage(MSG_CALL_CALLBACK);
			msg.obj = url;
			printLog("sendMessageDelayed:"+url);
			sendMessageDelayed(msg, 10);
		}

		public boolean isTimeOut() {
			return mbTimeOut;
		}

		@Override
		public void handleMessage(Message msg) {
			printLog("handleMessage:"+msg);
			if (msg.what == MSG_CALL_CALLBACK) {
				String url = (String) msg.obj;
				printLog("call onRequestAdDone:"+url);
				mAgent.onRequestAdDone(url);
			} else if (msg.what == MSG_LUX_AD_REQUEST_TIME_OUT) {
				printLog("call onRequestAdTimeout");
				// Set before notifying, so a URL posted later for the same request is suppressed;
				// only the next onRequestAd clears it.
				mbTimeOut = true;
				mAgent.onRequestAdTimeout();
			}
			super.handleMessage(msg);
		}
	}
}
