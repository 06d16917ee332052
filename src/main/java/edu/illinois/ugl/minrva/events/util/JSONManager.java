package edu.illinois.ugl.minrva.events.util;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL and reads its body as a JSON array.
 */
public class JSONManager {

    /**
     * GETs the url. Returns null when the request fails or the body is not a JSON array.
     */
    public JSONArray getJSON(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
                InputStream in = conn.getInputStream();
                return new JSONArray(IOUtils.toString(in, "UTF-8"));
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
