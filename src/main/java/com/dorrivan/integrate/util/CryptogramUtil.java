package com.dorrivan.integrate.util;

import java.security.MessageDigest;

/**
 * MD5 signing of request parameters.
 */
public class CryptogramUtil {

	/**
	 * Same as md5; the name used by most signing code.
	 */
	public static String encryptMD5(String str) {
		return md5(str);
	}

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of str; "" if the digest cannot be made.
	 */
	public static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// UTF-8 is named explicitly so the digest does not depend on the platform default
			// charset. A null str throws here and ends as "".
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns byte -1 into 255, which prints "ff". %02x pads, so 0x0a prints "0a"
				// and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
