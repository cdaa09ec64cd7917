package com.galhttprequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small asynchronous form POST: created for one URL, collects form fields and posts them as
 * application/x-www-form-urlencoded on a background thread. The callback gets the response text,
 * or an empty string when the request fails or the status is not 200.
 */
public class GalHttpRequest {

    private static final int TIMEOUT_MS = 20000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            r -> new Thread(r, "GalHttpRequest"));

    public interface ResponseCallback {
        void onResponse(String response);
    }

    private final String url;
    private final LinkedHashMap<String, String> fields = new LinkedHashMap<>();

    private GalHttpRequest(String url) {
        this.url = url;
    }

    /**
     * Creates a request for the url.
     */
    public static GalHttpRequest create(String url) {
        return new GalHttpRequest(url);
    }

    /**
     * Adds a form field; a later value of the same key replaces the earlier one.
     */
    public GalHttpRequest addField(String key, String value) {
        if (key != null) {
            fields.put(key, value == null ? "" : value);
        }
        return this;
    }

    /**
     * Posts the fields on the background thread and hands the response text to the callback
     * there; the callback may be null.
     */
    public void postAsync(ResponseCallback callback) {
        EXECUTOR.execute(() -> {
            String response = post();
            if (callback != null) {
                callback.onResponse(response);
            }
        });
    }

    private String post() {
        if (url == null || url.isEmpty()) {
            return "";
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = encodeFields().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Charset", "utf-8");
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=utf-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                return buffer.toString("UTF-8").trim();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String encodeFields() throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }
}
