/*
 * Null-safe format checks: a phone number is 11 digits, a 1 and then 3–9. An address needs a local
 * part, an @ and a domain with at least one dot.
 */
package com.rallavan.library.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class ValidateUtils {
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isPhone(String str) {
		return str != null && PHONE.matcher(str).matches();
	}

	public static boolean isMail(String str) {
		return str != null && MAIL.matcher(str).matches();
	}
}
