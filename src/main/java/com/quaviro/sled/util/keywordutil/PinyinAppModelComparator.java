/*
 * Sort order for apps by sort letter, with "#" after every letter; the shared rule also serves the
 * news comparator.
 */
package com.quaviro.sled.util.keywordutil;

import com.quaviro.sled.model.AppModel;

import java.util.Comparator;

/**
 * Orders apps by their sort letter (A to Z), "#" last.
 */
public class PinyinAppModelComparator implements Comparator<AppModel> {

	@Override
	public int compare(AppModel o1, AppModel o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	/**
	 * For example, "B" sorts before "C" through compareTo, and "#" against "Z" gives 1, so "#"
	 * goes last. Both letters must be non-null.
	 */
	static int compareLetters(String l1, String l2) {
		if (l1.equals(l2))
			return 0;
		if ("#".equals(l1))
			return 1;
		if ("#".equals(l2))
			return -1;
		return l1.compareTo(l2);
	}
}
