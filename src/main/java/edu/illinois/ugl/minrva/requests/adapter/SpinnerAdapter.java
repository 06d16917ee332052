/*
 * Supplies the rows of a spinner over a fixed array of HistoryItem objects. The closed spinner
 * shows the selected item's title and thumbnail from one layout. Each open drop-down row uses a
 * second layout that adds the item's location label. Both methods inflate a new row on every call
 * and read the array by position, and they load thumbnails through Glide with the stub drawable
 * shown while loading and on error.
 */
package edu.illinois.ugl.minrva.requests.adapter;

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

/**
 * A simple Spinner adapter
 * 
 */
public class SpinnerAdapter extends ArrayAdapter<HistoryItem> {

    private Context context;
    private HistoryItem[] his;
    private final int TITLE_TEXT_COLOR = MinrvaApp
            .getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp
            .getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);

    public SpinnerAdapter(Context applicationContext, int textViewResourceId,
            HistoryItem[] objects) {
        super(applicationContext, textViewResourceId, objects);
        this.context = applicationContext;
        // Keeping the array lets both view methods index it directly by the position the spinner
        // passes in.
        this.his = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false applies the layout's parameters without
        // adding the row to the parent, which the spinner does itself.
        View row = inflater.inflate(R.layout.favorites_spinner_open, parent,
                false);

        // Fill the item title
        TextView itemTitle = (TextView) row.findViewById(R.id.title);
        itemTitle.setText(his[position].title);
        itemTitle.setTextColor(TITLE_TEXT_COLOR);

        TextView loc = (TextView) row.findViewById(R.id.loc);
        // The label is read through the item's location object, so each item needs a non-null
        // location here.
        loc.setText(his[position].location.label);
        loc.setTextColor(DETAIL_TEXT_COLOR);

        // Fill the thumbnail
        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);

        Glide.with(context).load(his[position].thumbnail)
                .placeholder(R.drawable.stub).error(R.drawable.stub)
                .fitCenter().into(thumbnail);

        return row;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View row = inflater.inflate(R.layout.favorites_spinner_closed, parent,
                false);

        // Fill the item title
        TextView itemTitle = (TextView) row.findViewById(R.id.title);
        itemTitle.setText(his[position].title);
        itemTitle.setTextColor(TITLE_TEXT_COLOR);

        // Fill the thumbnail
        ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
        Glide.with(context).load(his[position].thumbnail)
                .placeholder(R.drawable.stub).error(R.drawable.stub)
                .fitCenter().into(thumbnail);

        return row;
    }

}
