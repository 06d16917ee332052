/*
 * Adapts an array of history items for a spinner, showing each item's title and thumbnail in the
 * closed row and also its location label in the drop-down rows. Both row builders index the same
 * array by position and load the thumbnail through Glide into the row's image view.
 */
package edu.illinois.ugl.minrva.cite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

public class SpinnerAdapter extends ArrayAdapter<HistoryItem> {
    /**
     * Theme colors are read once, when the adapter is built, so a theme change takes effect only
     * in adapters created afterwards.
     */
    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);

    private Context context;
    /**
     * The same array passed to the superclass; rows are filled from here by position, so the two
     * must stay in step.
     */
    private HistoryItem[] his;

    public SpinnerAdapter(Context context, int textViewResourceId, HistoryItem[] his) {
        super(context, textViewResourceId, his);
        this.context = context;
        this.his = his;
    }

    /**
     * Inflates a fresh open-spinner row on each call rather than reusing convertView, then fills
     * title, location label and thumbnail for the item at position.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.favorites_spinner_open, parent, false);
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(his[position].title);
        title.setTextColor(TITLE_TEXT_COLOR);

        TextView loc = (TextView) row.findViewById(R.id.loc);
        loc.setText(his[position].location.label);
        loc.setTextColor(DETAIL_TEXT_COLOR);

        ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
        // The stub drawable shows while the image loads and also replaces it if the load fails, so
        // the row never keeps an image left over from an earlier item.
        Glide.with(context)
                .load(his[position].thumbnail)
                .placeholder(R.drawable.stub)
                .error(R.drawable.stub)
                .fitCenter()
                .into(iv);

        return row;
    }

    /**
     * Builds the collapsed spinner row, which shows only the title and thumbnail; the location
     * label appears only in the drop-down rows.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(context).inflate(R.layout.favorites_spinner_closed, parent, false);
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(his[position].title);
        title.setTextColor(TITLE_TEXT_COLOR);
        ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
        Glide.with(context)
                .load(his[position].thumbnail)
                .placeholder(R.drawable.stub)
                .error(R.drawable.stub)
                .fitCenter()
                .into(iv);

        return row;
    }
}
