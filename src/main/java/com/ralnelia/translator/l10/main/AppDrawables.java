package com.ralnelia.translator.l10.main;

import com.ralnelia.rightnow.esp.main.R;

public class AppDrawables {
	private static AppDrawables sInstance;

	/**
	 * The default banner that shows in the confirm popup's ad container until an ad has content.
	 */
	public final int M_RECT_BANNER_DRAWABLE = R.drawable.m_rect_banner;

	public static AppDrawables getInstance() {
		if(sInstance == null)
			sInstance = new AppDrawables();
		return sInstance;
	}
}
