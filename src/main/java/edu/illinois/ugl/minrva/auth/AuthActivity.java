/*
 * Base activity for screens that need a sign-in. On creation it opens AuthFormActivity for a
 * result under request code 888. It then reads the returned type, username and password extras and
 * passes them, with the saved state, to the subclass's onCredsFound. If those credentials are not
 * valid, it calls onCancelledLogin instead.
 */
package edu.illinois.ugl.minrva.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import edu.illinois.ugl.minrva.auth.models.AccCreds;

public abstract class AuthActivity extends AppCompatActivity {
    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because onCredsFound runs later, from onActivityResult, and still needs the state
        // that was given to onCreate.
        bundle = savedInstanceState;
        Intent intent = new Intent(this, AuthFormActivity.class);
        startActivityForResult(intent, 888);
    }

    protected void onCancelledLogin() {
        Log.d("", "Got cancelled...");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 888) return;
        AccCreds creds = new AccCreds();

        creds.type = data == null ? "" : data.getStringExtra("type");
        creds.username = data == null ? "" : data.getStringExtra("username");
        creds.password = data == null ? "" : data.getStringExtra("password");

        if(creds.isValid()) {
            onCredsFound(bundle, creds);
        } else {
            onCancelledLogin();
        }
    }

    protected abstract void onCredsFound(Bundle savedState, AccCreds creds);
}
