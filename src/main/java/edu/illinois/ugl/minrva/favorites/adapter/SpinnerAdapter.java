/*
 * Supplies a Spinner with HistoryItem rows in two forms: a compact closed view with title and
 * thumbnail, and a drop-down view that adds the location label. Both view methods index the array
 * passed to the constructor and load thumbnails with Glide, showing a stub drawable while loading
 * and on error. Each call inflates a new row, so convertView is never reused.
 */
package edu.illinois.ugl.minrva.favorites.adapter;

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

    private Context context;
    private HistoryItem[] his;

    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);

    public SpinnerAdapter(Context context, int textViewResourceId,
                          HistoryItem[] his) {
        super(context, textViewResourceId, his);
        this.context = context;
        // Kept so both view methods can read title, location and thumbnail by the position the
        // Spinner passes in.
        this.his = his;
    }

    // Drop-down view
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Inflate a custom view
        View row = LayoutInflater.from(context).inflate(R.layout.favorites_spinner_open,
                parent, false);

        // Whenever the Spinner is opened,
        // show the following in each view item:
        // Title
        TextView title = (TextView) row.findViewById(R.id.title);
        title.setText(his[position].title);
        // Text colors come from the theme values read when the adapter was created.
        title.setTextColor(TITLE_TEXT_COLOR);

        // Location Label
        TextView loc = (TextView) row.findViewById(R.id.loc);
        // Every item shown in the drop-down needs a non-null location, or this line throws
        // NullPointerException.
        loc.setText(his[position].location.label);
        loc.setTextColor(DETAIL_TEXT_COLOR);

        // Thumbnail
        ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
        Glide.with(context).load(his[position].thumbnail)
                .placeholder(R.drawable.stub)
                .error(R.drawable.stub)
                .fitCenter()
                .into(iv);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflate a custom row layout
        View row = LayoutInflater.from(context).inflate(R.layout.favorites_spinner_closed,
                parent, false);

        // Show the following when the Spinner is closed:
        // Title
        TextView title = (TextView) row.findViewById(R.id.title);
        // The closed view shows only the selected item's title and thumbnail; the location appears
        // only in the drop-down.
        title.setText(his[position].title);
        title.setTextColor(TITLE_TEXT_COLOR);

        // Thumbnail
        ImageView iv = (ImageView) row.findViewById(R.id.thumbnail);
        Glide.with(context).load(his[position].thumbnail)
                .placeholder(R.drawable.stub)
                .error(R.drawable.stub)
                .fitCenter()
                .into(iv);

        return row;
    }

}
