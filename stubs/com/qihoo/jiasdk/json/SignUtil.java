// Stand-in for the 360 camera SDK's missing request signer (com.qihoo.jiasdk.json.SignUtil):
// RequestClient signs the sorted parameter text followed by the app key; the digest is an MD5 in hex.
package com.qihoo.jiasdk.json;

import java.security.MessageDigest;

public final class SignUtil {
	private SignUtil() {
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String sign(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] hash = digest.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException("MD5 unavailable", e);
		}
	}
}
