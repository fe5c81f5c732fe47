package com.ralnelia.translator.l10.main;

import android.content.Context;

import com.ralnelia.rightnow.esp.main.R;

public class TSDialogManager {
	/**
	 * Texts of the purchase and quit dialogs, loaded from the string resources on each getInstance.
	 */
	public static class DialogStringManager {
		// Holds exactly one %s, for the price.
		public static String FULL_VERSION;
		public static String QUIT;
		public static String QUIT_CONFIRM;
		public static String BTN_BUYNOW;
		public static String DAY3_AFTER_POPUP;
		public static String BTN_LATER;
		private static DialogStringManager sInstance;

		public static DialogStringManager getInstance(Context context) {
			FULL_VERSION = context.getString(R.string.full_version);
			QUIT = context.getString(R.string.quit);
			QUIT_CONFIRM = context.getString(R.string.quit_confirm);
			BTN_BUYNOW = context.getString(R.string.btn_buynow);
			DAY3_AFTER_POPUP = context.getString(R.string.day3_after_popup);
			BTN_LATER = context.getString(R.string.btn_later);
			if(sInstance == null)
				sInstance = new DialogStringManager();
			return sInstance;
		}
	}
}
