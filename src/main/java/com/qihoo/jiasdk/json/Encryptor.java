/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. The public Base64 methods turn strings into bytes and call the
 * private byte-level helpers, which build both key and IV from the same key string. Each failure
 * is printed and rethrown as a plain Exception with a fixed message, without the original cause
 * attached.
 */
package com.qihoo.jiasdk.json;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Encryptor
{
	private static byte[] encrypt(String keyStr, byte[] content) throws Exception { // 加密
		try
        {
            byte[] raw = keyStr.getBytes("utf-8");
            byte[] iv = new byte[16];
            // The IV is the first 16 UTF-8 bytes of the key, and a shorter key leaves the
            // remaining IV bytes zero; for a 16-byte ASCII key the IV equals the key.
            for(int i = 0; i < raw.length && i < 16; i++)
            {
                iv[i] = raw[i];
            }

            // The whole key byte array becomes the AES key, so it must be 16, 24 or 32 bytes long,
            // or init throws and the catch below reports it.
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, zeroIv);
            byte[] encrypted = cipher.doFinal(content);

            return encrypted;
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new Exception("AES encrypt Exception");
        }
	}

	static public String encryptBase64(String key, String content) throws Exception {
        String base64Str = null;
        try
        {
            byte[] originalData = content.getBytes("utf-8");
            byte[] encrytpedData = encrypt(key, originalData);
            // URL_SAFE writes '-' and '_' in place of '+' and '/', and NO_WRAP keeps the output on
            // one line.
            base64Str = Base64.encodeToString(encrytpedData, Base64.URL_SAFE | Base64.NO_WRAP);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw new Exception("AES encryptBase64 Exception");
        }

        return base64Str;
    }

	static public String decryptBase64(String key, String content) throws Exception {
	    String plainText = new String();
	    try
	    {
	        byte[] encrytpedBytes = Base64.decode(content, Base64.DEFAULT);
	        byte[] originalData = decrypt(key, encrytpedBytes);
	        plainText = new String(originalData, "utf-8");
	    }
	    catch(Exception ex)
	    {
	        ex.printStackTrace();
	        throw new Exception("AES decryptBase64 Exception");
	    }

	    return plainText;
	}

	private static byte[] decrypt(String keyStr, byte[] content) throws Exception { // 解密
	    try{
	        byte[] raw = keyStr.getBytes("utf-8");
	        byte[] ivBytes = new byte[16];
	        // The IV must be derived exactly as in encrypt, or the first decrypted block comes out
	        // wrong.
	        for(int i = 0; i < raw.length && i < 16; i++)
	        {
	            ivBytes[i] = raw[i];
	        }
	        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
	        IvParameterSpec zeroIV = new IvParameterSpec(ivBytes);
	        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        cipher.init(Cipher.DECRYPT_MODE, skeySpec, zeroIV);
	        // doFinal strips the PKCS5 padding and throws when the padding is invalid, as happens
	        // with a wrong key.
	        byte[] decrypted = cipher.doFinal(content);
	        return decrypted;
	    }
	    catch (Exception ex) {
	        ex.printStackTrace();
	        throw new Exception("AES decrypt Exception");
	    }
	}

}
