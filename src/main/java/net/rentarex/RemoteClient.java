/*
 * Wraps OkHttp for GET and POST requests, building a new OkHttpClient on every call. The blocking
 * methods return the response body as a string, or null on failure, and record failures through
 * LogHelper using the application context from AppContext. The async methods hand the request to
 * OkHttp's queue and report results only through the supplied Callback.
 */
package net.rentarex;

import java.io.IOException;

import app.tracking.AppContext;

import crypto.StringDecoder;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteClient {
    public static String fetchString(String url) {
        String res = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request req = new Request.Builder().url(url).build();
            // execute() blocks the calling thread until the response arrives; try-with-resources
            // closes the response after the body is read.
            try (Response response = client.newCall(req).execute()) {
                res = response.body().string();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.recordMessage(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + url
                        + StringDecoder.decode(new byte[]{}, "") + ex.getMessage());
            }
        } catch (Exception ex) {
            // This outer catch covers failures before the call, such as Request.Builder rejecting
            // a malformed URL; these are printed but not recorded through LogHelper.
            ex.printStackTrace();
        }
        // Stays null if the request or the body read failed.
        return res;
    }
    public static void fetchAsync(String url, Callback callback) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request req = new Request.Builder().url(url).build();
            // enqueue returns at once and the callback runs on an OkHttp worker thread; if
            // building the request throws, the callback is never called.
            client.newCall(req).enqueue(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static String postString(String url, String content) {
        try {
            OkHttpClient client = new OkHttpClient();

            RequestBody body = RequestBody.create(MediaType.parse(StringDecoder.decode(new byte[]{}, "")), content);

            Request req = new Request.Builder().url(url).post(body).build();
            Response response = null;

            try {
                response = client.newCall(req).execute();
                // A non-success status records the URL, then the thrown IOException is caught just
                // below and recorded again with its message, so the caller gets null.
                if (response.isSuccessful()) {
                    return response.body().string();
                } else {
                    LogHelper.recordMessage(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + url);
                    throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.recordMessage(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + url
                        + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            } finally {
                // Runs on every path where execute() returned, including the successful return
                // above, because the body string is read before finally closes the response.
                if (response != null) {
                    response.close();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    public static void postAsync(String url, Callback callback) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            MediaType.parse(StringDecoder.decode(new byte[]{}, ""));

            OkHttpClient client = new OkHttpClient();
            // The POST carries an empty form body.
            FormBody body = new FormBody.Builder().build();

            Request req = new Request.Builder().url(url).post(body).build();
            try {
                client.newCall(req).enqueue(callback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
