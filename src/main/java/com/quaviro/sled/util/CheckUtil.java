/*
 * Validates user input with whole-text regular expressions. Almost every check goes through
 * checkRegex, which rejects null and empty text before matching. personIdValidation adds the
 * 18-digit checksum: each of the first 17 digits is multiplied by its weight, the products are
 * summed, and the sum modulo 11 indexes ID_CHECK_CODES.
 */
package com.quaviro.sled.util;

import java.util.regex.Pattern;

/**
 * Checks of what the user typed: names, spellings, account names, mobile numbers and resident
 * identity card numbers. A null or empty text passes none of them.
 */
public class CheckUtil {
	/** Weights of the first 17 digits of an 18-digit identity number, and its check characters. */
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * A 15-digit (old) identity number, or an 18-digit one whose last character (digit or X)
	 * matches the checksum of the first 17 digits.
	 */
	public static boolean personIdValidation(String id) {
		// A 15-digit number is accepted on its format alone, with no checksum.
		if (checkRegex("\\d{15}", id)) {
			return true;
		}
		// A lower-case x is allowed here and compared upper-cased below.
		if (!checkRegex("\\d{17}[\\dXx]", id)) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The regex above guarantees digits at these places, so char minus '0' is the digit's
			// value.
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// Example: seventeen 1s give a sum of the weights, 100, and 100 % 11 = 1 selects '0', so
		// "11111111111111111" followed by "0" passes.
		return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** Only Chinese characters. */
	public static boolean isChinese(String s) {
		return checkRegex("[\\u4e00-\\u9fa5]+", s);
	}

	/** Only Latin letters. */
	public static boolean isLetter(String s) {
		return checkRegex("[a-zA-Z]+", s);
	}

	/** Only Latin letters and digits. */
	public static boolean isNumOrLetter(String s) {
		return checkRegex("[a-zA-Z0-9]+", s);
	}

	/** Only digits. */
	public static boolean isAllNum(String s) {
		return checkRegex("[0-9]+", s);
	}

	/** Holds a character that is neither a letter, a digit nor a Chinese character. */
	public static boolean isExceptionLetter(String s) {
		// Uses find, not matches, so one such character anywhere is enough. A space counts. This
		// check bypasses checkRegex, and empty text returns false because nothing is found.
		return s != null && Pattern.compile("[^a-zA-Z0-9\\u4e00-\\u9fa5]").matcher(s).find();
	}

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobileNO(String mobile) {
		// Example: "13912345678" passes; "12912345678" fails on its second digit.
		return checkRegex("1[3-9]\\d{9}", mobile);
	}

	/** The whole text matches the regular expression (e.g. one the server's app config gives). */
	public static boolean checkRegex(String regex, String s) {
		// Pattern.matches needs the whole text to match, so the patterns carry no ^ or $. The
		// regex is compiled on every call, and a malformed one throws PatternSyntaxException.
		return s != null && s.length() > 0 && Pattern.matches(regex, s);
	}
}
