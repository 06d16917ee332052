/*
 * Feeds a ListView from a list of ListItem rows, each naming its layout resource and carrying
 * ItemView pairs of a view id and a value. getView inflates the row's layout when needed, then
 * binds each value by the type of its target view: images load through Glide, text views take
 * plain or styled text, and other views take a DivColor background. Rows using the requests layout
 * also get a red-tinted remove button, and its click hands that request's cancel value to the
 * hosting Requests activity.
 */
package edu.illinois.ugl.minrva.requests.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.adapter.DivColor;
import edu.illinois.ugl.minrva.core.adapter.ItemView;
import edu.illinois.ugl.minrva.core.adapter.ListItem;
import edu.illinois.ugl.minrva.requests.Requests;
import edu.illinois.ugl.minrva.requests.models.Request;

import java.util.ArrayList;

/**
 * A simple Requests adapter
 * 
 */
public class RequestsAdapter extends BaseAdapter {

    private Activity activity;
    private Requests rq;
    private LayoutInflater inflater = null;
    private ArrayList<ListItem> data;
    private final int TITLE_TEXT_COLOR = MinrvaApp
            .getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp
            .getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int RED_COLOR = MinrvaApp.getThemeColor(MinrvaApp.RED_COLOR);

    /**
     * The activity must also be a Requests instance, because remove clicks are routed to it; any
     * other activity fails this cast with a ClassCastException.
     */
    public RequestsAdapter(Activity a, ArrayList<ListItem> d) {
        activity = a;
        rq = (Requests) a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's payload rather than the ListItem itself, so a caller gets, for
        // example, the Request behind a requests row.
        return data.get(position).data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, so rows built with
        // enabled set to false cannot be selected.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return data.get(position).enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        ListItem li = data.get(position);

        // A view is reused only when one is offered and its id equals this item's layout id;
        // otherwise the item's layout is inflated fresh.
        if (convertView == null || convertView.getId() != li.id) {
            vi = inflater.inflate(li.id, null);

            if (li.id == R.layout.requests_li) {
                // The cancel value is captured here, so the click listener needs no lookup when it
                // fires.
                final Request request = (Request) li.data;
                final String cancel_val = request.getCancel_val();
                ImageView delete = (ImageView) vi.findViewById(R.id.delete);
                initRemoveButton(delete);
                delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        rq.delete(cancel_val);
                    }

                });
            }
        }

        // ListItem is iterated directly, and each ItemView names the child to fill; a value whose
        // type fits no branch leaves that child unchanged.
        for (ItemView iv : li) {
            View v = vi.findViewById(iv.getId());
            Object value = iv.getValue();
            if (v instanceof ImageView) {
                // Fill the thumbnail
                ImageView iview = (ImageView) v;
                Glide.with(activity).load(value).placeholder(R.drawable.stub)
                        .error(R.drawable.stub).fitCenter().into(iview);
            } else if (v instanceof TextView) {
                TextView temp = (TextView) v;
                if (value instanceof String) {
                    temp.setText((String) value);
                    setTextColor(temp);
                } else if (value instanceof Spanned) {
                    temp.setText((Spanned) value, TextView.BufferType.SPANNABLE);
                }
                setTextColor(temp);
            } else {
                if (value instanceof DivColor) {
                    DivColor dc = (DivColor) value;
                    v.setBackgroundColor(dc.getColorCode());
                }
            }
        }
        return vi;
    }

    /**
     * Only the title and info views are recolored; any other text view keeps the color from its
     * layout.
     */
    private void setTextColor(TextView temp) {
        int id = temp.getId();
        if (id == R.id.title) {
            temp.setTextColor(TITLE_TEXT_COLOR);
        }
        if (id == R.id.info) {
            temp.setTextColor(DETAIL_TEXT_COLOR);
        }
    }

    private void initRemoveButton(ImageView delete) {
        Drawable drawable = ContextCompat.getDrawable(this.activity,
                R.drawable.ic_remove_circle_outline_black_36dp);
        // SRC_ATOP paints the theme red over only the icon's opaque pixels, so the icon keeps its
        // shape.
        drawable.setColorFilter(RED_COLOR, PorterDuff.Mode.SRC_ATOP);
        delete.setBackgroundDrawable(drawable);
    }
}
