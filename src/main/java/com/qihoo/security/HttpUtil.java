/*
 * Performs a blocking HTTP GET and returns the response body as text, never null: on any failure
 * it returns whatever lines were read before it, possibly an empty string.
 */
package com.qihoo.security;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpUtil
{
    public static String httpGet(final String url)
    {
        StringBuilder linesBuf = new StringBuilder("");
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) (new URL(url)).openConnection();
            conn.setRequestMethod("GET");

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String oneLine = "";
            while ((oneLine = in.readLine()) != null)
            {
                // readLine drops line terminators, so each line is re-joined with "\n"; a body of
                // "a\r\nb" comes back as "a\nb\n".
                linesBuf.append(oneLine).append("\n");
            }
            in.close();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {}
        finally
        {
            // The connection is released in finally, whether reading succeeded or failed.
            if (conn != null)
            {
                conn.disconnect();
            }
        }

        return linesBuf.toString();
    }
}
