/*
 * Shows one catalog record, the one whose id is in MinrvaApp.id. Each time the screen resumes,
 * onResume inflates the layout, computes the margins and starts DownloadDisplay. That task fetches
 * a Detail in the background and, back on the main thread, records a history entry and calls
 * bindDetail. bindDetail fills each view from the record. The holdings are built as new views
 * inside the holdings layout, and e-book links are rewritten so a tap opens EBookActivity. onStop
 * cancels an unfinished download and closes its progress dialog.
 */
package edu.illinois.ugl.minrva.display;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.connections.HTTP;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.core.views.TextViewPlus;
import edu.illinois.ugl.minrva.display.models.Detail;
import edu.illinois.ugl.minrva.history.models.HistoryItem;
import edu.illinois.ugl.minrva.location.models.Location;

public class DisplayActivity extends AppCompatActivity {

    /**
     * Keeps a reference to the activity for the AsyncTask and the anonymous ClickableSpan, where
     * this would mean the inner object.
     */
    private Activity activity = this;

    /**
     * Theme colours are read once, when the activity object is constructed.
     */
    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int BORDER_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BORDER_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);

    /**
     * Pixel values that stay 0 until initDimens runs. The holdings views built later depend on
     * them.
     */
    private int SIDE_MARGIN;
    private int VERTICAL_MARGIN;

    /**
     * Read in onPostExecute, so setRecordHistory only takes effect if it is called before a
     * download finishes.
     */
    private boolean recordHistory = true;

    private DownloadDisplay downDisplay;

    @Override
    protected void onResume() {
        super.onResume();

        // The layout is inflated again on every resume, so the holdings added by bindHoldings go
        // into a fresh, empty layout and do not pile up across resumes.
        setContentView(R.layout.core_display);

        // The margins must exist before the download task is started, because onPostExecute builds
        // the holdings rows with them.
        initDimens();

        downDisplay = new DownloadDisplay();
        downDisplay.execute();
    }

    public void setRecordHistory(boolean recordHistory) {
        this.recordHistory = recordHistory;
    }

    private void initDimens() {
        // At density 2.0 this gives 20px of side margin and 10px of vertical margin.
        SIDE_MARGIN = Math.round(convertToPx(TypedValue.COMPLEX_UNIT_DIP, 10));
        VERTICAL_MARGIN = Math.round(convertToPx(TypedValue.COMPLEX_UNIT_DIP, 5));
    }

    /**
     * Each bind method calls equalsIgnoreCase or length on the value it gets, so every getter on
     * detail must return a non-null string or array.
     */
    private void bindDetail(Detail detail) {
        bindThumbnail(detail.getThumbnail());

        bindTitle(detail.getTitle());

        bindByLine(detail.getByline());

        bindLibrary(detail.getLibrary());

        bindPublished(detail.getPublished());

        bindFormat(detail.getFormat());

        bindEbookLinks(detail.getEbookSource(), detail.getEbookLink());

        bindHoldings(detail.getLocations(), detail.getStatuses(), detail.getCallnums());

        bindSummary(detail.getSummary());
    }

    private void updateHistory(String thumbnail, String title){
        String locLabel = getIntent().getStringExtra("setLocLabel");
        String locCode = getIntent().getStringExtra("setLocCode");
        // The location passed in the launching intent wins only when both the label and the code
        // are non-null and non-empty. For example, a label of "Main" with an empty code falls back
        // to MinrvaApp.loc.
        if(locLabel != null && locLabel.compareTo("") != 0 && locCode != null && locCode.compareTo("") != 0) {
            Location loc = new Location();
            loc.code = locCode;
            loc.label = locLabel;
            MinrvaApp.history.add(new HistoryItem(MinrvaApp.id, thumbnail, title, loc));
        } else {
            MinrvaApp.history.add(new HistoryItem(MinrvaApp.id, thumbnail, title, MinrvaApp.loc));
        }
        // Saved after each add, so the new entry is persisted at once.
        MinrvaApp.saveHistory();
    }

    private void bindThumbnail(String thumbnail) {
        ImageView iv = (ImageView) findViewById(R.id.thumbnail);
        // Glide loads the image asynchronously and shows the stub drawable both while it loads and
        // if the load fails.
        Glide.with(this).load(thumbnail).placeholder(R.drawable.stub).error(R.drawable.stub).fitCenter().into(iv);
    }

    private void bindTitle(String title) {
        TextView tv = (TextView) findViewById(R.id.title);

        tv.setTextColor(TITLE_TEXT_COLOR);

        // The title is the one field always shown: an empty title is replaced by "No Title Found".
        // A whitespace-only title counts as present.
        if (!title.equalsIgnoreCase("")) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);
        } else {
            tv.setText("No Title Found");
        }
    }

    private void bindByLine(String byline) {
        TextView tv = (TextView) findViewById(R.id.author);

        // When the byline is empty, the view is left exactly as the layout defines it. The
        // library, published and format fields follow the same rule.
        if (!byline.equalsIgnoreCase("")) {
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(DETAIL_TEXT_COLOR);
            tv.setText(Html.fromHtml("<b>Author:</b> " + byline));
        }
    }

    private void bindLibrary(String library) {
        TextView tv = (TextView) findViewById(R.id.library);

        if (!library.equalsIgnoreCase("")) {
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(DETAIL_TEXT_COLOR);
            tv.setText(Html.fromHtml("<b>Location:</b> " + library), TextView.BufferType.SPANNABLE);
        }
    }

    private void bindPublished(String published) {
        TextView tv = (TextView) findViewById(R.id.publisher);

        if (!published.equalsIgnoreCase("")) {
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(DETAIL_TEXT_COLOR);
            tv.setText(Html.fromHtml("<b>Published:</b> " +  published), TextView.BufferType.SPANNABLE);
        }
    }

    private void bindFormat(String format) {
        TextView tv = (TextView) findViewById(R.id.format);

        if (!format.equalsIgnoreCase("")) {
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(DETAIL_TEXT_COLOR);
            tv.setText(Html.fromHtml("<b>Format:</b> " +  format), TextView.BufferType.SPANNABLE);
        }
    }

    private void bindEbookLinks(String[] sources, String[] links) {
        TextView tv = (TextView) findViewById(R.id.ebook);

        // Sources and links are paired by index, with one "Online Access" line per source. For
        // example, two sources give two anchors separated by <br>. If links is shorter than
        // sources, links[i] throws ArrayIndexOutOfBoundsException.
        if (sources.length != 0 && links.length != 0) {
            String onlineAccess = "";
            for(int i = 0; i < sources.length; i++)
            {
                String sourceName = sources[i];
                String link = links[i];
                onlineAccess += "<b>Online Access:</b> <a href=\"" + link + "\">" + sourceName + "</a><br>";
            }
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(DETAIL_TEXT_COLOR);
            setTextViewHTML(tv, onlineAccess);
        }
    }

    // Replaces a URL span with one that opens the link in EBookActivity
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // The start, end and flags are captured before the old span is removed, so the replacement
        // covers the same text and behaves the same way.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // A tap starts EBookActivity with the link's URL in the "display_url" extra, instead of
        // the URLSpan's own handling.
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DisplayActivity.this.activity, EBookActivity.class);
                intent.putExtra("display_url", span.getURL());
                startActivity(intent);

            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        // The HTML result is copied into a SpannableStringBuilder so its spans can be replaced.
        // The loop then swaps every URLSpan for a ClickableSpan.
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void bindHoldings(String[] locations, String[] statuses, String[] callnums) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.holdings);

        // The locations array sets the count, so statuses and callnums must be at least as long.
        // Otherwise indexing them throws.
        int size = locations.length;
        for(int i = 0; i < size; ++i) {
            boolean locationExists = !locations[i].equalsIgnoreCase("");
            boolean statusExists = !statuses[i].equalsIgnoreCase("");
            boolean callnumExists = !callnums[i].equalsIgnoreCase("");

            // A divider is added only when an entry has at least one non-empty field, and the
            // fields then follow in the order location, status, call number. For example, an entry
            // with only status "Available" gets a divider and a single Status line.
            if (locationExists || statusExists || callnumExists) {
                addHoldingDiv(linearLayout);
            }

            if (locationExists) {
                addLocation(locations[i], linearLayout);
            }

            if (statusExists) {
                addStatus(statuses[i], linearLayout);
            }

            if (callnumExists) {
                addCallNum(callnums[i], linearLayout);
            }
        }
    }

    private void addHoldingDiv(LinearLayout linearLayout) {
        View view = new View(this);
        // The divider spans the full width and is 2dp tall, with VERTICAL_MARGIN below it to
        // separate it from the first text line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(convertToPx(TypedValue.COMPLEX_UNIT_DIP, 2)));

        params.setMargins(0, 0, 0, VERTICAL_MARGIN);

        view.setLayoutParams(params);

        view.setBackgroundColor(BORDER_COLOR);

        linearLayout.addView(view);
    }

    private void addLocation(String location, LinearLayout linearLayout) {
        TextView tv = new TextViewPlus(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(SIDE_MARGIN, 0, SIDE_MARGIN, 0);

        tv.setLayoutParams(params);

        tv.setTextColor(DETAIL_TEXT_COLOR);
        // getDimensionPixelSize already returns pixels, so the size is set with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_font));

        tv.setText(Html.fromHtml("<b>Library:</b> " + location), TextView.BufferType.SPANNABLE);
        linearLayout.addView(tv);
    }

    private void addStatus(String status, LinearLayout linearLayout) {
        TextView tv = new TextViewPlus(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(SIDE_MARGIN, 0, SIDE_MARGIN, 0);

        tv.setLayoutParams(params);
        tv.setTextColor(DETAIL_TEXT_COLOR);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_font));

        tv.setText(Html.fromHtml("<b>Status:</b> " + status), TextView.BufferType.SPANNABLE);
        linearLayout.addView(tv);
    }

    private void addCallNum(String callNum, LinearLayout linearLayout) {
        TextView tv = new TextViewPlus(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Only the call number line gets a bottom margin, so an entry with no call number ends
        // without one.
        params.setMargins(SIDE_MARGIN, 0, SIDE_MARGIN, VERTICAL_MARGIN);

        tv.setLayoutParams(params);

        tv.setTextColor(DETAIL_TEXT_COLOR);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_font));

        tv.setText(Html.fromHtml("<b>Call No.:</b> " + callNum), TextView.BufferType.SPANNABLE);
        linearLayout.addView(tv);
    }

    private void bindSummary(String summary) {
        TextView summaryTitle = (TextView) findViewById(R.id.descr);
        TextView summaryView = (TextView) findViewById(R.id.summary);

        // Unlike the other fields, the summary and its heading are set to GONE when the summary is
        // empty.
        if (!summary.equalsIgnoreCase("")) {
            summaryTitle.setTextColor(DETAIL_TEXT_COLOR);

            summaryTitle.setVisibility(View.VISIBLE);

            // Gives the summary a white box with a 2dp border in the theme border colour.
            Drawable rect = ShapeBuilder.buildSimpleRect(WHITE_COLOR, BORDER_COLOR, 2, activity.getResources().getDisplayMetrics());

            MinrvaApp.setBackground(rect, summaryView);

            summaryView.setTextColor(BLACK_COLOR);

            summaryView.setText(summary);

            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryTitle.setVisibility(View.GONE);

            summaryView.setVisibility(View.GONE);
        }
    }

    public float convertToPx(int unit, int size) {
        Resources r = getResources();

        // Returns a float in pixels. For example, 10dp at density 3.0 gives 30.0, and callers
        // round it themselves.
        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    /**
     * Fetches the Detail off the main thread. The dialog and all views are touched only in
     * onPreExecute, onPostExecute and the screen's onStop, which run on the main thread.
     */
    private class DownloadDisplay extends AsyncTask<Void, Void, Detail> {

        /**
         * Set in onPreExecute. onStop dismisses it through this field, which relies on
         * onPreExecute having run first.
         */
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(activity, "", "Loading...");
        }

        @Override
        protected Detail doInBackground(Void... params) {
            // The URL is the display_service string with MinrvaApp.id appended, read when the task
            // runs rather than when the activity starts.
            final String display_uri = getString(R.string.display_service) + MinrvaApp.id;

            Log.d("", "Display: " + display_uri);

            // onPostExecute treats a null result as a network failure.
            return HTTP.downloadObject(display_uri, Detail.class);
        }

        @Override
        protected void onPostExecute(Detail detail) {
            // If the fetch failed, nothing is bound and no history is recorded; only the toast
            // appears.
            if(detail != null) {
                if(recordHistory) {
                    updateHistory(detail.getThumbnail(), detail.getTitle());
                }

                bindDetail(detail);
            } else {
                Toast.makeText(activity, "Network Not Available", Toast.LENGTH_LONG).show();
            }

            // The dialog is dismissed whether or not the fetch succeeded.
            progressDialog.dismiss();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // A download still under way ends here with its dialog; onResume fetches the record again.
        if (downDisplay != null) {
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so neither
            // binding nor history recording happens. false lets the background request keep
            // running rather than interrupting it.
            downDisplay.cancel(false);
            downDisplay.progressDialog.dismiss();
        }
    }
}
