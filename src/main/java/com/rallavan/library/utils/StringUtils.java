/*
 * String helpers: an emptiness check that treats null as empty, and an MD5 digest written as
 * lowercase hex.
 */
package com.rallavan.library.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串相关操作
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 字符串的MD5值（小写十六进制）
	 */
	public static String hashKeyForDisk(String key) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// & 0xff makes the signed byte 0–255, so -1 prints "ff", and %02x pads 10 to "0a";
				// sixteen bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// The fallback is the decimal hashCode, which can be negative and is much shorter than
			// the hex digest.
			return String.valueOf(key.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(key.hashCode());
		}
	}
}
