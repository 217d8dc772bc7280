/*
 * Holds an RSA public key built from an X.509-encoded byte buffer and encrypts data with it using
 * RSA/ECB/PKCS1Padding. The constructor accepts only buffers of 162 or 140 bytes and throws for
 * any other length. It turns the bytes into an RSAPublicKey through KeyFactory, and encrypt then
 * creates a fresh Cipher for each call with that key.
 */
package com.qihoo.security;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaEncryptor
{
    /**
     * Set once by the constructor and only read afterwards by encrypt.
     */
    private RSAPublicKey publicKey;

    private static final byte[] padding =
    {};

    public RsaEncryptor(byte[] pubKeyBuf) throws Exception
    {
        byte[] decoded = null;
        if (pubKeyBuf.length == 162)
        {
            // A 162-byte buffer is taken as already complete and passed to X509EncodedKeySpec
            // unchanged.
            decoded = pubKeyBuf;
        }
        else if (pubKeyBuf.length == 140)
        {
            // Prefix the raw key with the fixed header to build a full 162-byte X.509 key
            int offset = 0;
            decoded = new byte[162];
            for (int i = 0; i < padding.length; i++)
            {
                decoded[offset++] = padding[i];
            }
            for (int i = 0; offset < 162; i++)
            {
                decoded[offset++] = pubKeyBuf[i];
            }
        }
        else
        {
            throw new Exception("Invalid Buffer Length: " + pubKeyBuf.length + " of Public Key");
        }

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decoded);
        // generatePublic throws if the bytes are not a valid encoded RSA key, so a constructor
        // that returns has always set publicKey.
        PublicKey pubKey = keyFactory.generatePublic(keySpec);
        this.publicKey = (RSAPublicKey) pubKey;
    }

    public final byte[] encrypt(byte[] src) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        RSAPublicKey pubKey = this.publicKey;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // PKCS1 padding limits one call to the key's modulus length minus 11 bytes; longer input
        // makes doFinal throw IllegalBlockSizeException.
        return cipher.doFinal(src);
    }

}
