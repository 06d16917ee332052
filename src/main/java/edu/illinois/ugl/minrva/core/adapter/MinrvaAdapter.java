/*
 * Feeds a list from ListItem entries, where each entry names a row layout and carries pairs of
 * view id and value to bind into it. getView picks or inflates the row for the layout id, then
 * customizeView finds each target view and binds by the view's type: images go through Glide,
 * buttons get theme colors, and text views take strings or spanned text. Text color and the oval
 * badge backgrounds are chosen by view id from colors read once when the adapter is built. Rows
 * are enabled per entry, so some can be display-only.
 */
package edu.illinois.ugl.minrva.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;

import java.util.ArrayList;

public class MinrvaAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private ArrayList<ListItem> data;

    private final int RED_COLOR = MinrvaApp.getThemeColor(MinrvaApp.RED_COLOR);
    private final int GREEN_COLOR = MinrvaApp.getThemeColor(MinrvaApp.GREEN_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int BLACK_COLOR = MinrvaApp.getThemeColor(MinrvaApp.BLACK_COLOR);

    private final int FREE_TEXT_TITLE = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);

    private final int BUTTON_COLOR = MinrvaApp.getThemeColor(MinrvaApp.PRIMARY_COLOR);
    private final int BUTTON_COLOR_TEXT = MinrvaApp.getThemeColor(MinrvaApp.TITLE_BAR_TEXT_COLOR);

    public MinrvaAdapter(Activity a, ArrayList<ListItem> ar) {
        activity = a;
        data = ar;
        inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the entry's data payload, not the ListItem itself.
        return data.get(position).data;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false makes the list view ask isEnabled for each position rather than treating
     * every row as clickable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return data.get(position).enabled;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ListItem listItemViewData = data.get(position);

        view = getListItemView(listItemViewData.id, convertView);

        // Each pair binds one child view; the order of pairs only matters when two of them target
        // the same view id, in which case the later one wins.
        for (ItemView itemViewData : listItemViewData) {
            int itemId = itemViewData.getId();
            Object itemData = itemViewData.getValue();
            customizeView(itemId, itemData, view);
        }
        return view;
    }

    /**
     * Branch order matters: Button extends TextView, so it has to be tested first or buttons would
     * be bound as text. A DivColor value is applied as a background only when the view is none of
     * the three widget types.
     */
    private void customizeView(int id, Object data, View rootView) {
        View view = rootView.findViewById(id);

        if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;
            Glide.with(activity)
                    .load(data)
                    .placeholder(R.drawable.stub)
                    .error(R.drawable.stub)
                    .fitCenter()
                    .into(iv);
        }else if(view instanceof Button){
            Button bttn = (Button) view;
            themeButton(bttn);
        } else if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // A String also gets id-based text color and possibly an oval background, while
            // Spanned text keeps its spans and gets only the color; any other value leaves a text
            // view unchanged.
            if (data instanceof String) {
                tv.setText((String) data);
                setTextColor(tv);
                setBackground(tv);
            } else if (data instanceof Spanned) {
                tv.setText((Spanned) data, TextView.BufferType.SPANNABLE);
                setTextColor(tv);
            }
        } else if (data instanceof DivColor) {
            DivColor divColor = (DivColor) data;
            view.setBackgroundColor(divColor.getColorCode());
        }
    }

    /**
     * Text views whose id matches none of these checks keep the color set in their layout.
     */
    private void setTextColor(TextView tv) {
        int id = tv.getId();
        if (id == R.id.title) {
            tv.setTextColor(TITLE_TEXT_COLOR);
        }
        if (id == R.id.info) {
            tv.setTextColor(DETAIL_TEXT_COLOR);
        }
        if (id == R.id.amount) {
            tv.setTextColor(DETAIL_TEXT_COLOR);
        }
        if (id == R.id.time_available) {
            tv.setTextColor(FREE_TEXT_TITLE);
        }
        if (id == R.id.time_reserved) {
            tv.setTextColor(BLACK_COLOR);
        }
    }

    // Reuse convertView only when its id matches the requested layout id
    private View getListItemView(int id, View convertView) {
        boolean needNewView = true;
        if (convertView != null) {
            if (convertView.getId() == id) {
                needNewView = false;
            }
        }
        // Inflating with a null parent means the row root is not attached here; the list view
        // attaches the returned view itself.
        return (needNewView) ? inflater.inflate(id, null) : convertView;
    }

    /**
     * Only the num_red and num_green ids get a colored oval, with white text so the number stays
     * readable on it; other ids are left unchanged.
     */
    private void setBackground(TextView tv) {
        int id = tv.getId();
        if (id == R.id.num_red) {
            Drawable redOval = ShapeBuilder.buildOval(RED_COLOR);
            MinrvaApp.setBackground(redOval, tv);
            tv.setTextColor(WHITE_COLOR);
        }
        if (id == R.id.num_green) {
            Drawable greenOval = ShapeBuilder.buildOval(GREEN_COLOR);
            MinrvaApp.setBackground(greenOval, tv);
            tv.setTextColor(WHITE_COLOR);
        }
    }

    /**
     * Buttons get the primary theme color as a flat background and the title-bar text color for
     * their label.
     */
    private void themeButton(Button button) {
        button.setTextColor(BUTTON_COLOR_TEXT);
        button.setBackgroundColor(BUTTON_COLOR);
    }
}
