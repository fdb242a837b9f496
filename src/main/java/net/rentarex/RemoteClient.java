package net.rentarex;

import java.io.IOException;

import app.tracking.AppContext;

import crypto.StringDecoder;

import http.ContentType;
import http.HttpBody;
import http.HttpCallback;
import http.HttpClient;
import http.HttpForm;
import http.HttpRequest;
import http.HttpResponse;

public class RemoteClient {
    public static String fetchString(String str) {
        String res = null;
        try {
            HttpClient client = new HttpClient();
            HttpRequest req = new HttpRequest.Builder().url(str).build();
            try (HttpResponse response = client.newCall(req).execute()) {
                res = response.body().string();
            } catch (Exception ex) {
                ex.printStackTrace();
                LogHelper.recordMessage(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + str
                        + StringDecoder.decode(new byte[]{}, "") + ex.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }
    public static void fetchAsync(String str, HttpCallback callback) {
        try {
            HttpClient client = new HttpClient();
            HttpRequest req = new HttpRequest.Builder().url(str).build();
            client.newCall(req).enqueue(callback);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public static String postString(String str, String str2) {
        try {
            HttpClient client = new HttpClient();

            HttpBody body = HttpBody.create(ContentType.parse(StringDecoder.decode(new byte[]{}, "")), str2);

            HttpRequest req = new HttpRequest.Builder().url(str).post(body).build();
            HttpResponse response = null;

            try {
                response = client.newCall(req).execute();
                if (response.isSuccessful()) {
                    return response.body().string();
                } else {
                    LogHelper.recordMessage(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + str);
                    throw new IOException(StringDecoder.decode(new byte[]{}, "") + response);
                }

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.recordMessage(AppContext.getContext(), StringDecoder.decode(new byte[]{}, "") + str
                        + StringDecoder.decode(new byte[]{}, "") + e.getMessage());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    public static void postAsync(String str, HttpCallback callback) {
        try {
            StringDecoder.decode(new byte[]{}, "");
            ContentType.parse(StringDecoder.decode(new byte[]{}, ""));

            HttpClient client = new HttpClient();
            HttpForm body = new HttpForm.Builder().build();

            HttpRequest req = new HttpRequest.Builder().url(str).post(body).build();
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
