/*
 * Hashes bytes with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or null if
 * the digest cannot be computed.
 */
package com.solrivex.cn.util;

import java.security.MessageDigest;

public final class MD5 {

	/* 32位小写十六进制的MD5 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
				// Masking turns the signed byte into 0..255, so -1 prints as ff instead of a
				// negative value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
