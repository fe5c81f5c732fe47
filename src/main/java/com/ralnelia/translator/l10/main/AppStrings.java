package com.ralnelia.translator.l10.main;

import android.content.Context;

import com.ralnelia.rightnow.esp.main.R;

/**
 * Texts shared by the app's screens, loaded from the string resources on each getInstance.
 */
public class AppStrings {
	public static String CANCEL_STRING;
	private static AppStrings sInstance;

	public static AppStrings getInstance(Context context) {
		CANCEL_STRING = context.getString(R.string.cancel);
		if(sInstance == null)
			sInstance = new AppStrings();
		return sInstance;
	}
}
