package edu.illinois.ugl.minrva.scanner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.scanner.models.Model;
import edu.illinois.ugl.minrva.topic_space.scanner.CameraActivity;
import edu.illinois.ugl.minrva.topic_space.scanner.TSScanner;

/**
 * Scans a book's barcode the way the topic space scanner does, and opens the book's record.
 */
public class Scanner extends TSScanner {

    @Override
    protected void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        super.onCredsFound(savedInstanceState, creds);
        MinrvaApp.applyActivityTheme(getString(R.string.scanner_title), this);
    }

    /**
     * The camera's result: a Codabar barcode is looked up without its start and stop characters.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 888) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String barcode = data == null ? null : data.getStringExtra("barcode");
        if (barcode == null || barcode.isEmpty()) {
            Toast.makeText(this, "Sorry, unsuccessful scan.", Toast.LENGTH_LONG).show();
        } else if (data.getIntExtra("type", -1) == CameraActivity.CODABAR) {
            Toast.makeText(this, "Successfully scanned!", Toast.LENGTH_SHORT).show();
            new DownloadBib().execute(barcode.substring(1, barcode.length() - 1));
        }
    }

    /** Looks the barcode up and opens the record it belongs to; an unknown one opens nothing. */
    private class DownloadBib extends AsyncTask<String, Void, Model[]> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(Scanner.this, "", "Loading...");
        }

        @Override
        protected Model[] doInBackground(String... params) {
            return HTTP.downloadObjects(getString(R.string.scanner_service) + "?barcode=" + params[0], Model[].class);
        }

        @Override
        protected void onPostExecute(Model[] ids) {
            progressDialog.dismiss();
            if (ids != null && ids.length > 0) {
                MinrvaApp.id = ids[0].getBib();
                startActivity(new Intent(Scanner.this, ScannerDisplayActivity.class));
            }
        }
    }
}
