/*
 * Fetches a JSON list of game videos over HTTP on a background thread and reports it through a
 * Callback. Both entry points build a URL and hand it to loadUrl. loadUrl opens the connection,
 * applies verifyBackendCertificate, reads the body and turns it into GameVideo objects via parse.
 * onLoaded and onError run on that worker thread, not on the caller's thread.
 */
package com.melreren.game;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

final class ContentRepository {
    interface Callback { void onLoaded(List<GameVideo> videos); void onError(Exception error); }

    void load(String endpoint, Callback callback) {
        loadUrl(endpoint, callback);
    }

    void searchCommunity(String gameContentEndpoint, String query, Callback callback) {
        String base = gameContentEndpoint;
        int idx = base.indexOf("/api/");
        if (idx > 0) base = base.substring(0, idx);
        String q = query;
        // If encoding fails, the raw query is used unchanged.
        try { q = URLEncoder.encode(query, "UTF-8"); } catch (Exception ignored) {}
        String endpoint = base + "/api/community-tutorials?q=" + q;
        loadUrl(endpoint, callback);
    }

    private void loadUrl(String endpoint, Callback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
                // This must run before the first read, because openConnection does not connect yet
                // and the socket factory can only be replaced before the connection is
                // established.
                verifyBackendCertificate(endpoint, connection);
                connection.setConnectTimeout(6000);
                connection.setReadTimeout(6000);
                connection.setRequestProperty("Accept", "application/json");
                try {
                    // readLine drops line breaks, which leaves JSON intact because raw newlines
                    // can only appear between tokens.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                        StringBuilder body = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            body.append(line);
                        }
                        callback.onLoaded(parse(body.toString()));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception error) {
                callback.onError(error);
            }
        }).start();
    }

    private void verifyBackendCertificate(String endpoint, HttpURLConnection connection) throws Exception {
        String host = new URL(endpoint).getHost();
        // Only HTTPS connections to this one host get the platform default trust store and the
        // default hostname verifier; every other URL keeps the connection's existing settings.
        if (!"content.backend.example".equalsIgnoreCase(host) || !(connection instanceof HttpsURLConnection)) return;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        TrustManager[] trusted = factory.getTrustManagers();
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trusted, new SecureRandom());
        HttpsURLConnection https = (HttpsURLConnection) connection;
        https.setSSLSocketFactory(context.getSocketFactory());
        https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    }

    private List<GameVideo> parse(String json) throws Exception {
        // This throws, and so reaches onError, when the body is not an object holding a "videos"
        // array or when an entry is not an object.
        JSONArray arr = new JSONObject(json).getJSONArray("videos");
        List<GameVideo> videos = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject item = arr.getJSONObject(i);
            String videoUrl = item.optString("videoUrl", "");
            // Entries without a non-empty videoUrl are skipped; other missing fields fall back to
            // the defaults below.
            if (videoUrl.isEmpty()) continue;
            videos.add(new GameVideo(
                item.optString("title", "Tutorial"),
                item.optString("levelKey", "tutorial_intro"),
                item.optString("kind", "tutorial"),
                item.optString("description", ""),
                videoUrl,
                item.optString("thumbnailUrl", ""),
                item.optBoolean("required", false)
            ));
        }
        return videos;
    }
}
