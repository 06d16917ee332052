/*
 * STAND-IN for the old vendored Facebook sign-in and sharing SDK that Favorites was built
 * against; a sign-in service is not rebuilt here. Only the members Favorites calls: authorize
 * opens a session at once and reports onComplete; request("me") answers the session's user and
 * request("me/feed", params, "POST") takes the post, keeps it in lastPost and answers its id.
 */
package edu.illinois.ugl.minrva.favorites.facebook;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

    /** Every session lasts an hour from authorize. */
    private static final long SESSION_MILLIS = 60 * 60 * 1000L;

    /** The last post that request("me/feed", ..., "POST") took, for whoever runs the app to read. */
    public static Bundle lastPost;

    private static int posts;

    private final String appId;
    private String accessToken;
    private long accessExpires;

    public Facebook(String appId) {
        this.appId = appId;
    }

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        accessToken = appId + "-" + System.currentTimeMillis();
        accessExpires = System.currentTimeMillis() + SESSION_MILLIS;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(SESSION_MILLIS / 1000));
        listener.onComplete(values);
    }

    public String request(String graphPath) {
        return request(graphPath, new Bundle(), "GET");
    }

    public String request(String graphPath, Bundle params, String httpMethod) {
        if (!isSessionValid()) {
            return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token is required\"}}";
        }
        if (graphPath.equals("me/feed") && httpMethod.equals("POST")) {
            lastPost = new Bundle(params);
            return "{\"id\":\"" + (++posts) + "\"}";
        }
        return "{\"id\":\"0\",\"name\":\"Minrva user\"}";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void setAccessExpires(long time) {
        accessExpires = time;
    }

    public boolean isSessionValid() {
        return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
    }
}
