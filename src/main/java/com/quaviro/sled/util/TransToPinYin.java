/*
 * Converts Chinese text to compact pinyin by delegating to the shared CharacterParser instance.
 */
package com.quaviro.sled.util;

import com.quaviro.sled.util.keywordutil.CharacterParser;

/**
 * The pinyin spelling of a Chinese name (lower case, no tones, no spaces), as the spelling fields
 * of the user's details take it.
 */
public class TransToPinYin {

	public static String transToPinYin(String text) {
		return CharacterParser.getInstance().getSelling(text);
	}
}
