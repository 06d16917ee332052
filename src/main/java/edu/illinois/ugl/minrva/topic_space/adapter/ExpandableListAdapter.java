/*
 * Feeds an ExpandableListView from a list of group header strings and a map from each header to
 * its list of NewTopicSpaceModel items. Group rows summarize a group from its first item: the
 * subject-area range, a shortened title, a green count badge and a map button that opens TSMap
 * with that item's bib id and range. Child rows show one item's thumbnail (loaded by Glide), its
 * title and an HTML block of its non-empty location, author, publication date and format. Both row
 * kinds reuse convertView when one is given and rewrite its text, image and click listener.
 */
package edu.illinois.ugl.minrva.topic_space.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import edu.illinois.ugl.minrva.MinrvaApp;
import edu.illinois.ugl.minrva.R;
import edu.illinois.ugl.minrva.core.theme.ShapeBuilder;
import edu.illinois.ugl.minrva.topic_space.TSMap;
import edu.illinois.ugl.minrva.topic_space.models.NewTopicSpaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Theme colors are read from MinrvaApp once, when each adapter instance is built, and kept as
     * ints for every row it draws.
     */
    private final int TITLE_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.TITLE_TEXT_COLOR);
    private final int DETAIL_TEXT_COLOR = MinrvaApp.getThemeColor(MinrvaApp.DETAIL_TEXT_COLOR);
    private final int EXPANDABLE_SHADE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.EXPANDABLE_SHADE_COLOR);
    private final int WHITE_COLOR = MinrvaApp.getThemeColor(MinrvaApp.WHITE_COLOR);
    private final int GREEN_COLOR = MinrvaApp.getThemeColor(MinrvaApp.GREEN_COLOR);
    private final int RED_COLOR = MinrvaApp.getThemeColor(MinrvaApp.RED_COLOR);
    private Context _context;
    /**
     * Group order follows this list, and each entry must also be a key in _listDataChild, since
     * every group and child lookup goes through that map.
     */
    private List<String> _listDataHeader; // header titles
    // child data keyed by header title
    private HashMap<String, ArrayList<NewTopicSpaceModel>> _listDataChild;

    /**
     * The caller's list and map are stored as given, not copied, so later edits to them show once
     * the list is told its data changed.
     */
    public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, ArrayList<NewTopicSpaceModel>> listDataChild) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group's header string, then uses it as the map key; e.g. group 1 with
        // headers ["A","B"] returns _listDataChild.get("B").get(childPosition).
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so an id names a slot rather than an item, which is why
        // hasStableIds reports false.
        return childPosition;
    }

    /**
     * Every detail string is tested with equalsIgnoreCase, so each must be non-null; the
     * no-argument NewTopicSpaceModel constructor supplies empty strings that meet this.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // Get information for a specified book
        NewTopicSpaceModel childInfo = (NewTopicSpaceModel) getChild(groupPosition, childPosition);
        String title     = childInfo.getTitle();
        String thumbnail = childInfo.getThumbnail();
        String author    = childInfo.getAuthor();
        String pubYear   = childInfo.getPub_year();
        String location  = childInfo.getLocation();
        String format    = childInfo.getFormat();

        // Parse information about this book
        String html = "";
        // Only non-empty fields become lines, always in this order; e.g. location "Stacks", empty
        // author, year "1999" and empty format give "<b>Location:</b> Stacks<br/><b>Pub. Date:</b>
        // 1999<br/>".
        if(!location.equalsIgnoreCase("")) {
            html += "<b>Location:</b> "+location+"<br/>";
        }
        if(!author.equalsIgnoreCase("")) {
            html += "<b>Author:</b> "+author+"<br/>";
        }
        if(!pubYear.equalsIgnoreCase("")) {
            html += "<b>Pub. Date:</b> "+pubYear+"<br/>";
        }
        if(!format.equalsIgnoreCase("")) {
            html += "<b>Format:</b> "+format+"<br/>";
        }
        // Html.fromHtml turns the tags into bold spans and line breaks; when every field is empty
        // the info text is blank.
        Spanned info = Html.fromHtml(html);

        // Inflate and populate view
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A row is inflated only when the list offers none to recycle; a recycled row has its
            // image and both texts overwritten below.
            convertView = infalInflater.inflate(R.layout.ts_list_item, null);
        }

        // Set thumbnail
        ImageView iv = (ImageView) convertView.findViewById(R.id.thumbnail);
        // Glide shows the stub drawable while the thumbnail loads and again if the load fails.
        Glide.with(_context)
                .load(thumbnail)
                .placeholder(R.drawable.stub)
                .error(R.drawable.stub)
                .fitCenter()
                .into(iv);

        // Set info
        TextView tv = (TextView) convertView.findViewById(R.id.info);
        tv.setText(info, TextView.BufferType.SPANNABLE);
        tv.setTextColor(DETAIL_TEXT_COLOR);

        // Set title
        TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
        tvTitle.setText(title);
        tvTitle.setTextColor(TITLE_TEXT_COLOR);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Uses the same header-to-map lookup as getChild, so the count is the size of that
        // header's item list.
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

    /**
     * The header is built from the group's first child, so every group must hold at least one
     * item, and _context must be an Activity because it is cast for the map button.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // inflate view if necessary
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.ts_header, null);
            // The shade is set only at inflation; a recycled header already carries the same
            // color.
            convertView.setBackgroundColor(EXPANDABLE_SHADE_COLOR);
        }

        // Store an immutable version of activity to use in inner class
        final Activity activity = (Activity) _context;

        // Grab a reference to the SubjectArea information
        NewTopicSpaceModel childInfo = (NewTopicSpaceModel) getChild(groupPosition, 0);
        // Range and bib id go into final locals so the click listener below opens the map for this
        // group's first item; a recycled header gets a new listener with its new group's values.
        final String topicAreaResponse = childInfo.getSubject_area();

        // Create bib for inner class
        final String bibId             = childInfo.getBib_id();

        // Reformat title
        String partialTitle;
        // Titles under 32 characters show in full and longer ones are cut to 30; e.g. a
        // 40-character title keeps its first 30 characters, and "... (more)" is appended in both
        // cases.
        if(childInfo.getTitle().toString().length() < 32) {
            partialTitle = childInfo.getTitle().toString();
        } else {
            partialTitle = childInfo.getTitle().toString().substring(0, 30);
        }



        // Set sub-title to show range and title of book
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        String html = "<b>Range:</b> "+topicAreaResponse+"<br/>"+
                "<b>Includes:</b> "+partialTitle+"... (more)";
        Spanned info = Html.fromHtml(html);
        lblListHeader.setTextColor(TITLE_TEXT_COLOR);
        lblListHeader.setText(info, TextView.BufferType.SPANNABLE);

        // Get the number of items in this group
        TextView numAvail = (TextView) convertView.findViewById(R.id.optionsList);
        int count = getChildrenCount(groupPosition);
        // Concatenating with "" turns the count into text; passing the int itself would make
        // setText treat it as a resource id.
        numAvail.setText(""+count);
        numAvail.setTextColor(WHITE_COLOR);

        // Show the count on a green oval
        Drawable oval = ShapeBuilder.buildOval(GREEN_COLOR);
        MinrvaApp.setBackground(oval, numAvail);

        // Set the TopicSpaceMap button
        ImageButton button = (ImageButton) convertView.findViewById(R.id.mapIt);
        // A focusable button inside a list row takes focus from the row and keeps the header from
        // getting its own clicks; turning focus off keeps expand and collapse working while the
        // button still handles taps.
        button.setFocusable(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TSMap is started with the extras "bibId" and "range", so it must read these same
                // keys.
                Intent intent = new Intent(activity, TSMap.class);
                intent.putExtra("bibId", bibId);
                intent.putExtra("range", topicAreaResponse);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // False matches the position-based ids given by getGroupId and getChildId.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
