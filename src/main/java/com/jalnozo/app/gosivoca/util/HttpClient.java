/*
 * Opens an HTTP stream that resumes from a byte offset, using a Range header from offset to the
 * end. It keeps the connection in a static field so connect_close can disconnect it; a second call
 * overwrites that field.
 */
package com.jalnozo.app.gosivoca.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpClient
{

    public static final int ERROR_CODE_ID_MALFORMED = -100;
    public static final int ERROR_CODE_ID_IO = -101;

    public static final int TIMEOUT = 10000;

    static HttpURLConnection conn;
    private static long l_ContentLength;



    /**
     * Returns null if connecting fails, since any exception is only logged. A failure in the
     * length fallback comes after the stream is assigned, so the stream is still returned.
     */
    public static InputStream getInputStream(String url, long offset)
    {
        InputStream ret_input = null;

        try {

            conn = (HttpURLConnection) (new URL(url).openConnection());
            conn.setDoInput(true);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
            conn.connect();

            l_ContentLength = conn.getContentLength();

            ret_input = new BufferedInputStream(conn.getInputStream());


            List<String> l_len;
            l_len = conn.getHeaderFields().get("Content-Length");

            // getContentLength gives -1 when the length is unknown, so the raw Content-Length
            // header is parsed instead.
            if(l_ContentLength == -1)
            {
                l_ContentLength = Long.parseLong(l_len.get(0));
            }

        } catch (Exception e) {
            Log.i("test", e.toString());
        }
        return ret_input;
    }

    public static void connect_close()
    {
        if(conn != null)
        {
            conn.disconnect();
            conn = null;
        }
    }
}
