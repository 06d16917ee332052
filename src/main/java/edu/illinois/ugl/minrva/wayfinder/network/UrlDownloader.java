/*
 * Fetches the body through download, then parses it as a JSON object or array; a non-200 status
 * gives a null body, and any exception raised while fetching or parsing becomes a null result.
 */
package edu.illinois.ugl.minrva.wayfinder.network;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** GETs a URL and parses its JSON answer; null on any failure. */
public class UrlDownloader {

    public JSONObject getObject(String url) {
        try {
            return new JSONObject(download(url));
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getArray(String url) {
        try {
            return new JSONArray(download(url));
        } catch (Exception e) {
            return null;
        }
    }

    private String download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            return IOUtils.toString(in, "UTF-8");
        } finally {
            // Runs on every path, including the early null return and a failed read.
            conn.disconnect();
        }
    }
}
