/*
 * Feeds an expandable list of library hours from three caller-owned collections. The header list
 * fixes the group order, the child map gives each library's day lines keyed by that header string,
 * and the open map gives its open flag under the same key. Group rows show the name with a green
 * Open or red Closed badge, and child rows render their line as HTML. The adapter keeps references
 * to the collections, not copies, so a caller that edits them must notify the list.
 */
package edu.illinois.ugl.minrva.hours.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups are library names, each marked Open or Closed from the open map. Children are the day
 * lines of that library, written in HTML.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Theme colors are read once when the adapter is built, so an existing adapter does not pick
     * up a later theme change.
     */
    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int EXPANDABLE_SHADE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.EXPANDABLE_SHADE_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int GREEN_COLOR = MinrvaApp.getThemeColor(MinrvaApp.GREEN_COLOR);
    private final int RED_COLOR = MinrvaApp.getThemeColor(MinrvaApp.RED_COLOR);
    private Context _context;
    private List<String> _listDataHeader;
    /**
     * Every name in the header list must have an entry here: getChild and getChildrenCount call a
     * method on the looked-up list, so a missing name throws NullPointerException.
     */
    private HashMap<String, List<String>> _listDataChild;
    private Map<String, Boolean> _open;

    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listDataChild, Map<String, Boolean> open) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
        this._open = open;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds reports false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A row is inflated only when the list offers no recycled view. The text and color below
        // are set on every call because a recycled row still shows its previous child.
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.hours_day, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.info);
        tv.setText(Html.fromHtml((String) getChild(groupPosition, childPosition)));
        tv.setTextColor(DETAIL_TEXT_COLOR);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.hours_library, null);
            // The shade is set only at inflation, since a recycled group row keeps the background
            // it already has.
            convertView.setBackgroundColor(EXPANDABLE_SHADE_COLOR);
        }
        String library = (String) getGroup(groupPosition);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(library);
        title.setTextColor(TITLE_TEXT_COLOR);

        // An unknown open state shows as Closed.
        boolean open = Boolean.TRUE.equals(_open.get(library));
        TextView mark = (TextView) convertView.findViewById(R.id.info);
        mark.setText(open ? "Open" : "Closed");
        mark.setTextColor(WHITE_COLOR);
        // A fresh badge shape is built on each bind, so its color follows the current group's
        // state and not the recycled row's.
        Drawable oval = ShapeBuilder.buildSimpleSpRect(open ? GREEN_COLOR : RED_COLOR);
        MinrvaApp.setBackground(oval, mark);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
