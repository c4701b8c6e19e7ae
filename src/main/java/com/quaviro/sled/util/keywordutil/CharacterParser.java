/*
 * A lazily created singleton that runs an ICU transliterator over the text and then removes the
 * spaces.
 */
package com.quaviro.sled.util.keywordutil;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into its pinyin (lower case, no tones, no spaces); other characters stay.
 */
public class CharacterParser {
	private static CharacterParser instance;
	/**
	 * Han characters go to Latin with tone marks, then Latin-ASCII strips the marks, then Lower
	 * lower-cases the result.
	 */
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

	public static synchronized CharacterParser getInstance() {
		if (instance == null)
			instance = new CharacterParser();
		return instance;
	}

	public String getSelling(String text) {
		// Han-Latin separates syllables with spaces; removing them (and any spaces already in the
		// text) joins the spelling into one word.
		return transliterator.transliterate(text).replace(" ", "");
	}
}
