/*
 * Static checks on text input: emptiness, email and ten-digit mobile format, and whether a string
 * parses as a long or an int.
 */
package com.Pelvefen.utils;

import android.util.Patterns;

public class TextUtils {

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isValidEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}

	/**
	 * A mobile number is exactly ten digits.
	 */
	public static boolean isValidMobileNo(String text) {
		return text != null && text.matches("[0-9]{10}");
	}

	public static boolean isLongIntegerValue(String text) {
		try {
			// parseLong rejects null, empty and out-of-range strings with NumberFormatException,
			// so all of these give false. A leading sign is accepted, so "-5" is true.
			Long.parseLong(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isIntegerValue(String text) {
		try {
			// The same check with int range, so "3000000000" is false here but true for the long
			// check.
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
