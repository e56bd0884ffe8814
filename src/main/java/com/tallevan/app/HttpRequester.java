/*
 * Each startRequest call opens a new thread that makes a blocking HttpURLConnection request,
 * collects a 2xx body as text and passes the outcome to answer, which posts it to the activity's
 * UI thread, so listener callbacks run on that thread and never on the worker. The tag comes back
 * unchanged so one listener can tell concurrent requests apart.
 */
package com.tallevan.app;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP request per call on its own thread and answers on the activity's UI thread.
 */
public class HttpRequester {

    public interface ResponseListener {
        void onResponse(String tag, String response);

        void onErrorResponse(String tag, String message);
    }

    private final Activity activity;

    public HttpRequester(Activity activity) {
        this.activity = activity;
    }

    public void startRequest(final String method, final String url, final String tag, final ResponseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    int code = connection.getResponseCode();
                    // Integer division keeps only the hundreds digit: 204 / 100 = 2 passes, while
                    // 404 / 100 = 4 and 500 / 100 = 5 are reported as "HTTP 404" and "HTTP 500".
                    if (code / 100 != 2) {
                        answer(listener, tag, null, "HTTP " + code);
                        return;
                    }
                    StringBuilder body = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    for (String line; (line = reader.readLine()) != null; ) {
                        // readLine drops line endings, so each line gets a newline back; a
                        // non-empty body therefore always ends with one.
                        body.append(line).append('\n');
                    }
                    reader.close();
                    answer(listener, tag, body.toString(), null);
                } catch (IOException e) {
                    // Connection failures and read errors land here, reported through the
                    // exception's toString.
                    answer(listener, tag, null, e.toString());
                }
            }
        }).start();
    }

    /**
     * Exactly one of response and error is non-null; a null error selects onResponse.
     */
    private void answer(final ResponseListener listener, final String tag, final String response, final String error) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onResponse(tag, response);
                } else {
                    listener.onErrorResponse(tag, error);
                }
            }
        });
    }
}
