/*
 * Sends a JSONObject of parameters as a form-encoded POST and returns the reply body parsed as
 * JSON. The target address is fixed at construction through resolve, so setting the origin
 * property later doesn't move an existing client.
 */
package com.alleren.app.utilities;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request to one of the app's services as form fields and parses the JSON reply.
 */
public class ApiClient {
    /**
     * The system property that points the app's remote origins at stand-ins on this machine, as
     * in "http://127.0.0.1:8080". Unset, the code's own addresses stand.
     */
    public static final String ORIGIN_PROPERTY = "alleren.api.origin";
    /**
     * Only urls starting with one of these prefixes are redirected, and the first prefix that
     * matches is the one replaced.
     */
    private static final String[] REMOTE_ORIGINS = {"https://api.example", "https://api.instagram.com"};

    private final String url;

    public ApiClient(String url) {
        this.url = resolve(url);
    }

    /**
     * The address that a request to url goes to: url itself, or, when the origin property is
     * set, url with its remote origin replaced by that property.
     */
    public static String resolve(String url) {
        String origin = System.getProperty(ORIGIN_PROPERTY);
        if (origin != null && origin.length() > 0) {
            for (String remote : REMOTE_ORIGINS) {
                if (url.startsWith(remote)) {
                    // With the property set to some origin O, a listed origin followed by
                    // /services/user.php becomes O followed by /services/user.php; only the origin
                    // part is swapped.
                    return origin + url.substring(remote.length());
                }
            }
        }
        return url;
    }

    /**
     * Sends each parameter as a form field (the service reads "method"); a byte[] value goes as
     * Base64 text.
     */
    public JSONObject sendRequest(JSONObject params, Context context) throws IOException, JSONException {
        StringBuilder body = new StringBuilder();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.get(key);
            // NO_WRAP keeps the Base64 text on one line; every other value, numbers and booleans
            // included, goes as its String.valueOf text.
            String text = value instanceof byte[]
                    ? Base64.encodeToString((byte[]) value, Base64.NO_WRAP) : String.valueOf(value);
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys follow params.keys() order, and URLEncoder turns a space into +, so {method:
            // login, username: a b} becomes method=login&username=a+b.
            body.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(text, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Waits up to 15 seconds to connect and up to 30 seconds for data while reading, then
            // throws.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // From status 400 up the body comes from the error stream, so a service's error reply
            // is still read and parsed as JSON instead of getInputStream throwing an IOException.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The whole reply is collected first; a body that is not a JSON object makes the
            // constructor throw JSONException.
            return new JSONObject(reply.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
