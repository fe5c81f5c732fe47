package com.ralnelia.translator.l10.main;

/**
 * The user's settings that the library reads.
 */
public class DTO {
	// The user's language. 8 is Thai.
	private static int user_lang;

	public static int getUser_lang() {
		return user_lang;
	}

	public static void setUser_lang(int lang) {
		user_lang = lang;
	}
}
