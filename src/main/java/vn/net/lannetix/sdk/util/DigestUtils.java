/*
 * Hex MD5 helper: it hashes the string's bytes in the platform default charset and returns 32
 * lowercase hex digits, or an empty string if MD5 is unavailable.
 */
package vn.net.lannetix.sdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
	public static String md5(String input) {
		String md5 = "";
		try {
			MessageDigest mdEnc = MessageDigest.getInstance("MD5");
			mdEnc.reset();
			mdEnc.update(input.getBytes());
			byte[] digest = mdEnc.digest();
			// The signum 1 keeps the value positive. toString(16) drops leading zeros, which the
			// loop adds back: a digest starting with byte 0x0a yields 31 digits and gets one "0".
			md5 = new BigInteger(1, digest).toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}
}
