/*
 * Each public download pairs a request with parse. The GET or POST goes through read, which
 * buffers the whole body in memory and disconnects before returning, so callers never hold a live
 * connection. A null stream passes straight through parse, so every failure step ends as a null
 * result. The last two helpers check connectivity through MinrvaApp.app and show an alert that
 * finishes the activity.
 */
package edu.illinois.ugl.minrva.core.connections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import edu.illinois.ugl.minrva.MinrvaApp;

/**
 * Talks to the library's web service: GET or form POST, the JSON answer bound to model classes
 * by Gson. Every method returns null on any failure.
 */
public class HTTP {

    /**
     * One Gson instance is shared by every parse.
     */
    private static final Gson gson = new Gson();

    public static <T> T downloadObject(String uri, Class<T> type) {
        return parse(getRequestStream(uri), type);
    }

    /**
     * The same as downloadObject; callers pass an array class such as Book[].class.
     */
    public static <T> T downloadObjects(String uri, Class<T> arrayType) {
        return parse(getRequestStream(uri), arrayType);
    }

    public static <T> T downloadObject(List<NameValuePair> params, String uri, Class<T> type) {
        return parse(postRequestStream(params, uri), type);
    }

    public static <T> T downloadObjects(List<NameValuePair> params, String uri, Class<T> arrayType) {
        return parse(postRequestStream(params, uri), arrayType);
    }

    /** POSTs the pairs as name=value joined by &, the values as the caller encoded them. */
    public static InputStream postRequestStream(List<NameValuePair> params, String uri) {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // Each pair after the first is preceded by "&": (a,1) and (b,2) give "a=1&b=2".
            if (body.length() > 0) body.append('&');
            body.append(pair.getName()).append('=').append(pair.getValue());
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return read(conn);
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream getRequestStream(String uri) {
        try {
            return read((HttpURLConnection) new URL(uri).openConnection());
        } catch (Exception e) {
            return null;
        }
    }

    private static InputStream read(HttpURLConnection conn) throws Exception {
        try {
            // Any status other than 200 gives null, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            byte[] bytes = IOUtils.toByteArray(in);
            in.close();
            return new ByteArrayInputStream(bytes);
        } finally {
            conn.disconnect();
        }
    }

    private static <T> T parse(InputStream in, Class<T> type) {
        if (in == null) return null;
        try {
            // Malformed JSON, or JSON that does not fit the type, gives null; Gson also returns
            // null for an empty body.
            return gson.fromJson(IOUtils.toString(in, "UTF-8"), type);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable() {
        // Uses the application-wide context, so this can be called without an activity.
        ConnectivityManager cm = (ConnectivityManager) MinrvaApp.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Null means there is no active network.
        return info != null && info.isConnected();
    }

    public static void alertFinish(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Network Not Available")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
