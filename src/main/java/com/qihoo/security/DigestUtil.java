/*
 * Hashes the platform-default-charset bytes of a string with MessageDigest and renders the digest
 * as lowercase hex, returning null if any step throws, including for a null input.
 */
package com.qihoo.security;

import java.security.MessageDigest;

public final class DigestUtil
{
    public static String hexDigest(final String src)
    {
        String str = null, stmp = "";
        MessageDigest digest = null;
        try
        {
            digest = MessageDigest.getInstance(stmp);
            digest.update(src.getBytes());
            byte[] bys = digest.digest();
            StringBuffer buf = new StringBuffer(stmp);
            int b;
            for (int n = 0; n < bys.length; n++)
            {
                b = bys[n];
                // Adding 256 maps a signed byte into 0..255, and values under 16 get a leading
                // zero, so -1 becomes "ff" and 10 becomes "0a", two characters per byte.
                if (b < 0)
                {
                    b += 256;
                }
                if (b < 16)
                {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(b));
            }
            str = buf.toString();
        }
        catch (Exception e)
        {}

        return str;
    }
}
