/*
 * Sorts news items by sort letter with the same "#"-last rule as the app comparator, so both lists
 * order alike.
 */
package com.quaviro.sled.util.keywordutil;

import com.quaviro.sled.model.JmtNewsModel;

import java.util.Comparator;

/**
 * Orders news by their sort letter (A to Z), "#" last.
 */
public class PinyinNewsModelComparator implements Comparator<JmtNewsModel> {

	@Override
	public int compare(JmtNewsModel o1, JmtNewsModel o2) {
		return PinyinAppModelComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
