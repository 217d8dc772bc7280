// Stand-in for the 360 camera SDK's missing key reader (com.qihoo.security.KeyDecoder): turns the text
// form of a public key (standard Base64, as in a PEM body) into the bytes RsaEncryptor takes.
package com.qihoo.security;

import android.util.Base64;

final class KeyDecoder {
	private KeyDecoder() {
	}

	/** The Base64 body of a key; an empty text gives no bytes, which RsaEncryptor rejects. */
	static byte[] decode(String keyText) {
		return Base64.decode(keyText, Base64.DEFAULT);
	}
}
