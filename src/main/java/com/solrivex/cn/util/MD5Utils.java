/*
 * Hashes a string's UTF-8 bytes with MD5, returning lowercase hex.
 */
package com.solrivex.cn.util;

import java.nio.charset.StandardCharsets;

public class MD5Utils {

	public static String MD5(String s) {
		return MD5.getMessageDigest(s.getBytes(StandardCharsets.UTF_8));
	}
}
