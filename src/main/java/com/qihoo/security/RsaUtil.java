/*
 * Encrypts bytes with a lazily created, shared RsaEncryptor, returning null instead of throwing
 * when setup or encryption fails.
 */
package com.qihoo.security;

public final class RsaUtil
{
    private static RsaEncryptor encryptor = null;

    public static byte[] encrypt(byte[] tmps)
    {
        if (RsaUtil.encryptor == null)
        {
            try
            {
                String pub = "";
                byte[] pubKeyBuf = KeyDecoder.decode(pub);
                RsaUtil.encryptor = new RsaEncryptor(pubKeyBuf);
            }
            catch (Exception e)
            {}
        }

        byte[] result = null;
        try
        {
            // If setup failed, the field is still null, so this call throws a NullPointerException
            // that the catch turns into a null result, and setup is tried again on the next call.
            result = RsaUtil.encryptor.encrypt(tmps);
        }
        catch (Exception e)
        {}

        return result;
    }
}
