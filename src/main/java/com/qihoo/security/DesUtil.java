/*
 * Encrypts a byte array with DES in CBC mode with PKCS5 padding, and returns null for null or
 * empty input or when any cipher step throws.
 */
package com.qihoo.security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DesUtil
{
    public static byte[] encryptDes(final byte[] bytes, final byte[] keyBuf)
    {
        byte[] tmp = null;
        if (bytes != null && bytes.length > 0)
        {
            try
            {
                // The same key bytes serve as both the IV and the DES key; the output length
                // rounds up to the next multiple of eight, so 5 bytes give 8 and 8 give 16.
                IvParameterSpec iv = new IvParameterSpec(keyBuf);
                SecretKeySpec keySpec = new SecretKeySpec(keyBuf, "DES");

                Cipher dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                dcipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                tmp = dcipher.doFinal(bytes);
            }
            catch (Exception e)
            {}
        }
        return tmp;
    }
}
