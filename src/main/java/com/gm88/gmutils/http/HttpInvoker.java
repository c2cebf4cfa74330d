/*
 * Sends a form-encoded POST on a new thread and hands the reply body to a listener on the main
 * looper. postAsync does the threading, and post does the blocking work. post catches its
 * exceptions and returns null, so a failure still reaches the callback, with null as the result.
 */
package com.gm88.gmutils.http;

import android.os.Handler;
import android.os.Looper;

import com.gm88.gmutils.SDKLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class HttpInvoker {

    private static final String TAG = HttpInvoker.class.toString();

    public interface OnResponseListener {
        /** Runs on the main thread with the answer's body, or with null when the request failed. */
        void onResponse(String result);
    }

    /**
     * Posts the params as a form on a background thread.
     */
    public void postAsync(final String url, final Map<String, String> params, final OnResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = post(url, params);
                // A Handler on the main Looper runs onResponse where UI work is allowed. Under
                // Robolectric it runs only once the main looper is idled, which is why the tests
                // poll with idleUntil.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            // Example: {uid=20001, state=a b} gives uid=20001&state=a+b, in the map's iteration
            // order; a null value is sent as empty.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing and closing the body before reading the input stream sends the request.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
                // \A matches only at the start of input, so next() returns the whole body as one
                // token. An empty body makes next() throw, and an error status makes
                // getInputStream throw; the catch turns both into null.
                return in.useDelimiter("\\A").next();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "post " + url + " error", e);
            return null;
        }
    }
}
