/*
 * Shows one journal article's details, loaded from a server, on a themed screen. After credentials
 * are found, the views are themed and the database and identifier are read from the launching
 * Intent. An AsyncTask then builds the request URI from them and downloads a Detail, showing a
 * progress dialog meanwhile. bindData fills the title, byline, linked info text and abstract. It
 * also builds infoPhone, a separate markup string that email() later combines with the visible
 * title, authors and abstract into a share Intent.
 */
package edu.illinois.ugl.minrva.journals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.auth.AuthActivity;
import edu.illinois.ugl.minrva.auth.models.AccCreds;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.help.HelpActivity;
import edu.illinois.ugl.minrva.journals.models.Detail;

public class Display extends AuthActivity {

    private TextView tvTitle;
    private TextView tvAuthors;
    private TextView tvInfo;
    private TextView tvAbstract;

    /**
     * Theme colors are read once, when the activity instance is created, so a theme change takes
     * effect only on a new instance.
     */
    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);
    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);

    /**
     * Set in onCredsFound from the Intent and read by DownloadDetail.onPreExecute to build the
     * request.
     */
    String db;
    String ui;
    /**
     * Filled by bindData and read by email(). It stays empty if no detail has been bound yet.
     */
    String infoPhone = "";
    Activity activity = this;
    /**
     * Kept as a field so onDestroy can dismiss a dialog that the task opened.
     */
    ProgressDialog progressDialog;

    public Display() {
        super();
    }

    @Override
    public void onCredsFound(Bundle savedInstanceState, AccCreds creds) {
        // The layout must be set before the init methods run, because each one calls findViewById
        // on it.
        setContentView(R.layout.journals_display);
        // Generate UI views
        initTitleTv();
        initAuthorsTv();
        initDiv();
        initInfoTv();
        initAbstractLabelTv();
        initAbstractTv();
        initEmail();

        // Retrieve article info from prior Activity
        this.db = getIntent().getStringExtra("db");
        this.ui = getIntent().getStringExtra("ui");

        // Theme the action bar
        MinrvaApp.applyActivityTheme(getResources().getString(R.string.journals_title), this);

        // Fetch article info from server
        new DownloadDetail().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download still running when the screen closes or turns must not leave its dialog behind.
        if (progressDialog != null) progressDialog.dismiss();
    }
    
    private void initTitleTv() {
        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.tvTitle.setTextColor(this.TITLE_TEXT_COLOR);
    }

    private void initAuthorsTv() {
        this.tvAuthors = (TextView) findViewById(R.id.tvAuthors);
        this.tvAuthors.setTextColor(this.DETAIL_TEXT_COLOR);
    }

    private void initDiv() {
        View div = findViewById(R.id.div);
        div.setBackgroundColor(this.BORDER_COLOR);
    }

    private void initInfoTv() {
        this.tvInfo = (TextView) findViewById(R.id.tvInfo);
        this.tvInfo.setTextColor(this.DETAIL_TEXT_COLOR);
    }

    private void initAbstractLabelTv() {
        TextView tv = (TextView) findViewById(R.id.tvAbstractLabel);
        tv.setTextColor(this.DETAIL_TEXT_COLOR);
    }

    private void initAbstractTv() {
        this.tvAbstract = (TextView) findViewById(R.id.tvAbstract);
        Drawable rect = ShapeBuilder.buildSimpleRect(this.WHITE_COLOR, this.BORDER_COLOR, 2,
                activity.getResources().getDisplayMetrics());
        MinrvaApp.setBackground(rect, this.tvAbstract);
        this.tvAbstract.setTextColor(this.BLACK_COLOR);
    }

    private void initEmail() {
        Button emailBtn = (Button) findViewById(R.id.email);
        themeButton(emailBtn);
    }

    private void themeButton(Button button) {
        button.setTextColor(this.BUTTON_COLOR_TEXT);
        button.setBackgroundColor(this.BUTTON_COLOR);
    }

    /**
     * Builds three outputs from the detail: a byline, the on-screen info markup, and infoPhone for
     * email. For example, authors ["A","B","C"] gives "by A; B; C", and a null array leaves the
     * byline empty.
     */
    public void bindData(Detail detail) {
        String title = detail.getTitle();
        String pdflink = detail.getPdflink();
        String plink = detail.getPlink();
        String[] authors = detail.getAuthors();
        String jtitle = detail.getJtitle();
        String date = detail.getDate();
        String vol = detail.getVol();
        String issue = detail.getIssue();
        String spage = detail.getSpage();
        String epage = detail.getEpage();
        String[] subjs = detail.getSubjs();
        String abst = detail.getAbst();
        // ISSN, DOI, accession number, database
        String issn = detail.getIssn();
        String doi = detail.getDoi();
        String ui = detail.getUi();
        String db = detail.getDb();

        String byline = "";

        // Insert author(s), separated by a ;
        if (authors != null) {
            byline += "by ";
            for (int i = 0; i < authors.length; i++) {
                if (i != authors.length - 1) {
                    byline += authors[i] + "; ";
                } else {
                    byline += authors[i];
                }
            }
        }
        String html = "";

        // Source, DOI, ISSN and database headings are always written here, whatever the values
        // are.
        html += "<b>Source:</b><br/>";
        html += jtitle;
        html += "; " + date;
        html += ", Vol. " + vol;
        html += " Issue " + issue;
        html += ", p" + spage + "-" + epage + "<br/><br/>";

        // Insert links
        html += "<b>Links:</b><br/>";
        // The "/" separator is added after the PDF link only when a webpage link follows.
        if (pdflink != null && pdflink.compareTo("") != 0) {
            // Making pdflink a hyperlink
            html += "<a href=\"" + pdflink + "\">PDF</a> ";
            if (plink != null && plink.compareTo("") != 0) html += "/";
        }
        if (plink != null && plink.compareTo("") != 0) {
            html += "<a href=\"" + plink + "\">Webpage</a>";
        }
        html += "<br/><br/>";

        // Insert subject(s)
        if (subjs != null) {
            html += "<b>Subject(s):</b><br/>";
            for (int i = 0; i < subjs.length; i++){
                if (i != subjs.length - 1) {
                    html += subjs[i] + "; ";
                } else{
                    html += subjs[i] + "<br/><br/>";
                }
            }
        }

        // Insert DOI and ISSN
        html += "<b>DOI:</b><br/>";
        html += doi + "<br/><br/>";
        html += "<b>ISSN:</b><br/>";
        html += issn + "<br/><br/>";

        // Insert database and accession number
        html += "<b>Database/Accession No.:</b><br/>";
        html += db + "/" + ui + "<br/>";
        // Converts the markup into styled text so the bold headings and anchors render in the
        // TextView.
        Spanned info = Html.fromHtml(html);

        // Phone info
        infoPhone = "";
        // Insert source indicator
        if (jtitle != null) {
            infoPhone += "<b>Source:</b><br>";
            infoPhone += jtitle;
            infoPhone += "; " + date;
            infoPhone += ", Vol. " + vol;
            infoPhone += " Issue " + issue;
            infoPhone += ", p" + spage + "-" + epage + "<br><br>";
        }

        // Insert links
        if (pdflink != null || plink != null) {
            infoPhone += "<b>Links:</b><br>";

            if (pdflink != null && pdflink.compareTo("") != 0) {
                infoPhone += pdflink;
                infoPhone += "<br>";
            }
            if (plink != null && plink.compareTo("") != 0) {
                infoPhone += plink;
            }
            infoPhone += "<br><br>";
        }

        // Insert subject(s)
        if (subjs != null) {
            // Here subjects go one per line instead of being separated by semicolons.
            infoPhone += "<b>Subject(s):</b><br>";
            for (int i = 0; i < subjs.length; i++) {
                if (i != subjs.length - 1) {
                    infoPhone += subjs[i] + "<br>";
                } else {
                    infoPhone += subjs[i] + "<br><br>";
                }
            }
        }

        // Insert DOI and ISSN
        if (doi != null) {
            infoPhone += "<b>DOI:</b><br>";
            infoPhone += doi + "<br><br>";
        }
        if (issn != null) {
            infoPhone += "<b>ISSN:</b><br>";
            infoPhone += issn + "<br><br>";
        }

        // Insert database and accession number
        if (db != null || ui != null) {
            infoPhone += "<b>Database/Accession No.:</b><br>";
            infoPhone += db + "/" + ui + "<br><br>";
        }

        // The html variable is reused to hold the abstract markup alone.
        html = "";
        html += abst;
        Spanned abstHtml = Html.fromHtml(html);
        tvTitle.setText(title);
        tvAuthors.setText(byline);
        tvInfo.setText(info);
        // Make the links in the info text clickable
        tvInfo.setMovementMethod(LinkMovementMethod.getInstance());
        tvAbstract.setText(abstHtml);
    }

    /**
     * Called from the email button. It combines the displayed title, byline and abstract with
     * infoPhone into HTML, converts it to styled text, and offers it through a chooser.
     */
    public void email(View v) {

        // Phone info
        String title = "<b>Title:</b><br>" + tvTitle.getText();

        String authors = "";
        if (tvAuthors.getText().toString() != null) {
            // The regex removes the first "by" in the byline, so "by A; B" becomes " A; B".
            authors = "<br><br><b>By:</b><br>"
                    + tvAuthors.getText().toString().replaceFirst("([b][y])", "") + "<br><br>";
        }

        String abstracts = "";
        if (tvAbstract.getText() != null) {
            // Concatenating with a String keeps only the abstract's plain characters and drops its
            // styling.
            abstracts = "<b>Abstract:</b><br>" + tvAbstract.getText();
        }

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Minrva Article");
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(title + authors + infoPhone + abstracts));
        startActivity(Intent.createChooser(emailIntent, "Email to Friend"));

    }

    // Download the article detail, then bind the data to the interface.
    private class DownloadDetail extends AsyncTask<Void, Void, Detail> {
        /**
         * Copied on the UI thread in onPreExecute so doInBackground reads fixed values.
         */
        String database;
        String unique_identifier;
        String uri;

        // Build the detail request from the database and identifier
        @Override
        protected void onPreExecute() {
            this.database = db;
            this.unique_identifier = ui;
            // With db "abc" and ui "123", the URI becomes the journals_detail string plus
            // "?db=abc&id=123". The values are appended as they are.
            this.uri = getString(R.string.journals_detail);
            this.uri += "?db=" + database;
            this.uri += "&id=" + unique_identifier;

            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Detail doInBackground(Void... params) {
            // Runs off the main thread. A null result means nothing is bound.
            return HTTP.downloadObject(uri, Detail.class);
        }

        @Override
        protected void onPostExecute(Detail detail) {
            // A null detail leaves the views as they were initialised, empty of article data.
            if (detail != null) {
                bindData(detail);
            }
            // The dialog is dismissed whether or not the download succeeded.
            progressDialog.dismiss();
        }
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_menu, menu);
        MinrvaApp.applyMenuOptionsTheme(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The help screen receives the journals help location in the "help_uri" extra.
        if (id == R.id.action_bar_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            String helpUri = this.getString(R.string.journals_help);
            intent.putExtra("help_uri", helpUri);
            startActivity(intent);
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
