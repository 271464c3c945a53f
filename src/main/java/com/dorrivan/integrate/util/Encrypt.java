/*
 * Reversibly encodes a string as ASCII letters and decodes it back. Each UTF-8 byte is XORed with
 * 0xf and split into two base-16 digits, and each digit is shifted by a random per-byte offset
 * that is stored as a third letter. The output is three times the byte count, and the same input
 * encodes differently on each call.
 */
package com.dorrivan.integrate.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class Encrypt {

	public static String encrypt(String oldStr) {
		String newStr = "";
		Random random = new Random();
		try {

			byte[] plainText = oldStr.getBytes("UTF-8");

			byte[] newText = new byte[plainText.length*3];

			int temp = 0;
			for (int i = 0; i < plainText.length; i++) {

				byte b1 = plainText[i];
				byte b2 = (byte) (b1^0xf);
				byte c1 = (byte) (b2 % 16);
				byte c2 = (byte) (b2 / 16);

				byte c3 = (byte) random.nextInt(10);

				// Example: 'A' (65) XOR 0xf is 78, giving digits 14 and 4. With offset 3 the
				// triple is 82, 73, 71, i.e. "RIG", and decrypt reverses it to 65.
				c1 = (byte) (c1 + 65 + c3);
				c2 = (byte) (c2 + 65 + c3 + 1);
				c3 = (byte) (c3*2 + 65);
				
				newText[temp] = c1;
				newText[temp+1] = c2;
				newText[temp+2] = c3;
				temp += 3;
			}

			newStr = new String(newText, "UTF-8");

		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return newStr;
	}

	public static String decrypt(String newStr) {
		String oldStr = "";
		try {

			byte[] plainText = newStr.getBytes("UTF-8");

			// Trailing bytes beyond a multiple of three are ignored.
			byte[] oldText = new byte[plainText.length/3];

			int temp = 0;
			for (int i = 0; i < oldText.length; i++) {

				byte c1 = plainText[temp];
				byte c2 = plainText[temp+1];
				byte c3 = plainText[temp+2];
				temp += 3;

				c3 = (byte) ((c3-65)/2);
				
				c1 = (byte) (c1 - 65 - c3);
				c2 = (byte) (c2 - 65 - c3 - 1);

				byte b2 = (byte) (c2*16 + c1);
				byte b1 = (byte) (b2^0xf);
				oldText[i] = b1;
			}

			oldStr = new String(oldText, "UTF-8");

		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return oldStr;
	}

}
