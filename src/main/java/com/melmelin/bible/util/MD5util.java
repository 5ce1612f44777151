/*
 * Turns text into its MD5 hash as lowercase hex, hashing the UTF-8 bytes.
 */
package com.melmelin.bible.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5util {

	/**
	 * 32位小写MD5
	 * @param text
	 * @return
	 */
	public static String textToMD5L32(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number positive, and %032x pads with leading zeros, so a digest
			// whose first byte is 0x0a still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
