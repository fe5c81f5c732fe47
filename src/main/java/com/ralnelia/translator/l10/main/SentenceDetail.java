package com.ralnelia.translator.l10.main;

import android.content.Context;
import android.graphics.Typeface;

public class SentenceDetail {
	/**
	 * The typeface for Thai text, null until getFont. The platform's sans-serif family holds the
	 * Thai glyphs, so no font file is needed.
	 */
	public static Typeface thaiFont;

	public static Typeface getFont(Context context) {
		thaiFont = Typeface.create("sans-serif", Typeface.NORMAL);
		return thaiFont;
	}
}
