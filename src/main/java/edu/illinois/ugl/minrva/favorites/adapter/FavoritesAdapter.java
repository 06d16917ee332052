/*
 * Feeds a ListView with rows built from ListItem entries. Each entry names the layout to inflate
 * and carries ItemView values, which are bound by view id into images, text or divider colors.
 * Rows using the favorites_li layout also get delete and share buttons that call back into the
 * hosting Favorites activity with that row's Favorite. Theme colors are read once per adapter and
 * applied to title and info text and to the delete icon.
 */
package edu.illinois.ugl.minrva.favorites.adapter;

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
import edu.illinois.ugl.minrva.favorites.Favorites;
import edu.illinois.ugl.minrva.favorites.models.Favorite;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ListItem> data;
    private LayoutInflater inflater = null;
    private Favorites fa;

    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int RED_COLOR = MinrvaApp.getThemeColor(MinrvaApp.RED_COLOR);

    public FavoritesAdapter(Activity a, ArrayList<ListItem> d) {
        this.activity = a;
        // The hosting activity must also be a Favorites, or this cast throws ClassCastException;
        // delete and share clicks are routed to it.
        this.fa = (Favorites) a;
        this.data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's payload object rather than the ListItem wrapper; for favorites rows
        // this is the Favorite.
        return data.get(position).data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each position, so single rows can
        // be made unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return data.get(position).enabled;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem li = data.get(position);
        View layout = convertView;
        // A recycled view is reused only when its id matches the entry's layout id; otherwise a
        // fresh layout is inflated, and only then are the button listeners attached.
        if (convertView == null || convertView.getId() != li.id) {
            layout = inflater.inflate(li.id, null);
            if (li.id == R.layout.favorites_li) {
                final Favorite favorite = (Favorite) li.data;
                // The Favorite and its bib id are captured as finals so the click listeners below
                // act on this row's record.
                final String bib_id = favorite.getBibId();
                ImageView delete = (ImageView) layout.findViewById(R.id.delete);
                initRemoveButton(delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fa.delete(bib_id);
                    }
                });
                ImageView share = (ImageView) layout.findViewById(R.id.share);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fa.share(favorite);
                    }
                });
            }
        }
        // Each ItemView is matched to a child view by id and bound according to the child's widget
        // type: image URL, text, or background color.
        for (ItemView view : li) {
            View item = layout.findViewById(view.getId());
            Object value = view.getValue();
            if (item instanceof ImageView) {
                ImageView iv = (ImageView) item;
                // The value is cast to String and loaded as an image URL; the stub drawable shows
                // while loading and when loading fails.
                Glide.with(activity).load((String) value)
                        .placeholder(R.drawable.stub)
                        .error(R.drawable.stub)
                        .fitCenter()
                        .into(iv);
            } else if (item instanceof TextView) {
                TextView tv = (TextView) item;
                // Values of any other type leave the text unchanged, but the color below is still
                // applied.
                if (value instanceof String)
                    tv.setText((String) value);
                else if (value instanceof Spanned)
                    tv.setText((Spanned) value, TextView.BufferType.SPANNABLE);
                setTextColor(tv);
            } else {
                // A view that is neither image nor text takes only a DivColor value, as its
                // background color; other values are ignored.
                if (value instanceof DivColor) {
                    DivColor divColor = (DivColor) value;
                    item.setBackgroundColor(divColor.getColorCode());
                }
            }
        }
        return layout;
    }

    private void setTextColor(TextView tv) {
        int id = tv.getId();
        // Only the title and info ids are recolored; other text views keep the color from their
        // layout.
        if (id == R.id.title)
            tv.setTextColor(TITLE_TEXT_COLOR);
        if (id == R.id.info)
            tv.setTextColor(DETAIL_TEXT_COLOR);
    }

    private void initRemoveButton(ImageView delete) {
        Drawable drawable = ContextCompat.getDrawable(activity,
                R.drawable.ic_remove_circle_outline_black_36dp);
        // SRC_ATOP paints RED_COLOR only where the icon is opaque, so the outline shape stays and
        // turns red.
        drawable.setColorFilter(RED_COLOR, android.graphics.PorterDuff.Mode.SRC_ATOP);
        delete.setBackgroundDrawable(drawable);

    }
}
