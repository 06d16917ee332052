/*
 * Shows an array of HistoryItem entries in a spinner: the closed spinner shows the selected
 * entry's title and thumbnail, and the open drop-down also shows its location label. Both methods
 * inflate a fresh row on each call, ignore convertView and index the array given to the
 * constructor, which is the same array handed to ArrayAdapter, so spinner positions match it.
 */
package edu.illinois.ugl.minrva.topic_space.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.history.models.HistoryItem;

public class SpinnerAdapter extends ArrayAdapter<HistoryItem> {

    private Context context;
    private HistoryItem[] his;

    public SpinnerAdapter(Context context, int textViewResourceId, HistoryItem[] his) {
        super(context, textViewResourceId, his);
        this.context = context;
        this.his = his;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Set spinner's inner open view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against parent without attaching gives the row the spinner's layout params;
        // the spinner adds the row to itself.
        View row = inflater.inflate(R.layout.favorites_spinner_open, parent, false);

        // Set title and library location
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(his[position].title);
        TextView loc = (TextView) row.findViewById(R.id.loc);
        // The location's label is read directly, so each entry's location must be set.
        loc.setText(his[position].location.label);

        // Populate thumbnail
        ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
        // Glide shows the stub drawable while the thumbnail loads and when the load fails.
        Glide.with(context)
                .load(his[position].thumbnail)
                .placeholder(R.drawable.stub)
                .error(R.drawable.stub)
                .fitCenter()
                .into(iv);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Set spinner's inner closed view
        LayoutInflater inflater = LayoutInflater.from(context);
        // The closed view uses its own layout and shows no location.
        View row = inflater.inflate(R.layout.favorites_spinner_closed, parent, false);

        // Set title
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(his[position].title);

        // Set thumbnail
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
