/*
 * Sends one form POST per call over a new HttpURLConnection and returns the whole reply as text.
 * The body is sent and the reply decoded as UTF-8, with 15-second connect and read timeouts. The
 * connection is closed once the reply has been read or reading it has failed.
 */
package com.quaretro.utilities;

import com.quaretro.tripoliteknews.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class clsHTTP {

    /**
     * POSTs the form-encoded data to the url and returns the reply body. A failed connection or
     * an error status throws IOException.
     */
    public String postData(String url, String formData) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Closing the output stream ends the request body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(formData.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            Utils.CopyStream(in, body);
        } finally {
            connection.disconnect();
        }
        return body.toString("UTF-8");
    }
}
